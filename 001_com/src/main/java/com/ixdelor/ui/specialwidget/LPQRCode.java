/*
 * Renders a property value as a QR code image inside a component view. The constructor reads the
 * strEncoding property, DES-encrypts it with a fixed key, and passes the ciphertext to init. Init
 * encodes it with ZXing at the size given by the CSS width and height, then sets the bitmap on the
 * view. A copy drawn over an opaque white background is also stored in the shared AppContext
 * snapshot field.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.ixdelor.common.AppContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zalnolia.tools.crypto.DESCipher;
import com.zalnolia.tools.ui.Component;

import java.util.Hashtable;

public class LPQRCode extends Component {

	@Override
	public void initRealView(Activity activity, String propertyFilter) {
		// The real view keeps a back-reference to this component so it can read properties and CSS
		// while it is being built.
		realView_ = new MyQRCode(this, activity);
	}

	/**
	 * 二维码View
	 */
	public static class MyQRCode extends ImageView implements
			Component.CompositedComponent {
		private int width;
		private int height;
		final LPQRCode qrCode;

		public MyQRCode(LPQRCode LPQRCodeView, Context context) {
			super(context);
			qrCode = LPQRCodeView;

			// FIT_XY stretches the bitmap to the view bounds whatever its pixel size.
			this.setScaleType(ScaleType.FIT_XY);
			String str = qrCode.getPropertyByName("strEncoding");
			str = DESCipher.doEncrypt(str, "CHANGEME".getBytes());
			init(str);
		}

		public Bitmap Create2DCode(String str) throws WriterException {
			// 生成二维矩阵,编码时指定大小
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 中字处理
			String cssWidth = qrCode.cssStyle_.getProperty("width");
			String cssHeight = qrCode.cssStyle_.getProperty("height");
			// fixedPX output must parse as an integer; a NumberFormatException is not caught by
			// init and reaches the constructor.
			qrCode.width_ = Integer.parseInt(Component.fixedPX(cssWidth));
			qrCode.height_ = Integer.parseInt(Component.fixedPX(cssHeight));
			BitMatrix matrix = new MultiFormatWriter().encode(str,
					BarcodeFormat.QR_CODE, qrCode.width_, qrCode.height_, hints);
			// The size is read back from the matrix rather than reusing the requested values, so
			// the pixel array and bitmap match what was encoded.
			width = matrix.getWidth();
			height = matrix.getHeight();
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			// 下面这里按照二维矩阵填充图片
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black; unset ones stay 0, which is fully
					// transparent in ARGB_8888. Module (x, y) lands at y * width + x, so with
					// width 200 the module at x=3, y=2 goes to index 403.
					if (matrix.get(x, y))
						pixels[y * width + x] = 0xff000000;
				}

			}

			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// 通过像素数组生成bitmap
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// The snapshot gets the white-backed copy, while the view shows the transparent-backed
			// original.
			Bitmap secbitmap = creatSaveBit(bitmap);
			AppContext.getInstance().snapshot = secbitmap;
			return bitmap;
		}

		@Override
		public Component composited() {

			return qrCode;
		}

		/**
		 * Builds an opaque white bitmap the size of the last encoded matrix and draws the given
		 * bitmap on top of it. It reads width and height set by Create2DCode, so it must run after
		 * that.
		 */
		public Bitmap creatSaveBit(Bitmap bitmap) {
			Bitmap newBit = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newBit);
			Bitmap back = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			int[] oldPx = new int[height * width];
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int p = i * width + j;
					// oldPx starts as all zeros, so each channel becomes 0xFF; with the alpha bits
					// set below, every pixel ends as 0xFFFFFFFF, opaque white.
					int red = ((oldPx[p] >> 16) & 0xFF) | 0xFF;
					int green = ((oldPx[p] >> 8) & 0xFF) | 0xFF;
					int blue = ((oldPx[p]) & 0xFF) | 0xFF;
					oldPx[p] = (red << 16) + (green << 8) + blue;
					oldPx[p] = oldPx[p] | 0xFF000000;
				}
			}
			back.setPixels(oldPx, 0, width, 0, 0, width, height);
			// The white layer is drawn first so transparent QR pixels show as white in the
			// combined image.
			canvas.drawBitmap(back, 0, 0, null);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			return newBit;
		}

		public void init(String str) {
			// A WriterException is only printed, which leaves the view without an image.
			try {
				setImageBitmap(Create2DCode(str));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

}
