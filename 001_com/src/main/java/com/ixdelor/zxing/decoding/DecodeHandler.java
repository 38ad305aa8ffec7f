package com.ixdelor.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixdelor.zxing.CaptureActivity;

import java.util.Hashtable;

/**
 * 在解码线程中解一帧预览数据，结果发回CaptureActivity的handler
 */
final class DecodeHandler extends Handler {

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case CaptureActivityHandler.DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case CaptureActivityHandler.QUIT:
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		// 摄像头的帧是横的，界面是竖的：把亮度数据转90度
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		Result rawResult = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 这一帧没有条码
		} catch (RuntimeException re) {
			// 数据不完整
		} finally {
			multiFormatReader.reset();
		}
		Handler handler = activity.getHandler();
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
