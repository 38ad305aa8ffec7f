/*
 * Turns XML page messages from the server into a component tree shown by this Activity, and turns
 * a form's visible input components back into encoded submit parameters. onCreate passes the
 * "reply" extra to showPage, which parses it with AtomParser and shows the view left in
 * ComponentCopy.COMPONENT. A submit tap goes through handleComponentSubmit. From there it either
 * hands the button to the sign-device controller or calls submitLayout, which validates with
 * validateLayout and queues a SubmitRequestTask. Building the submit parameters walks layouts with
 * appendLayoutValues and appendComponentValue, and passes each value through arrayJoint; the first
 * value that needs it runs a handshake, and the session key and IV are cached in fields for later
 * values. onActivityResult routes scan, image-pick and camera results by request code, and several
 * methods read the shared static Component.VWIDGETARRAY registry and ACTIONV stack.
 */
package com.ixdelor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.BitmapLuminanceSource;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.download.UsbKeyController;
import com.ixdelor.luafuction.LuaHistory;
import com.ixdelor.luafuction.LuaLib;
import com.ixdelor.luafuction.LuaTimer;
import com.ixdelor.ui.specialwidget.LPCityChooser;
import com.ixdelor.ui.specialwidget.LPDigitPasswordTextField;
import com.ixdelor.ui.specialwidget.LPHidden;
import com.ixdelor.ui.specialwidget.LPLottery;
import com.ixdelor.ui.specialwidget.LPMovieTicket;
import com.ixdelor.ui.specialwidget.LPUploadPhoto;
import com.ixdelor.zxing.CaptureActivity;
import com.ixdelor.zxing.decode.BarcodeFormats;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.crypto.DESCipher;
import com.zalnolia.tools.crypto.HMac;
import com.zalnolia.tools.crypto.hsmcli;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.httpconnect.WaitDialog.Task;
import com.zalnolia.tools.ui.AtomParser;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component.CompositedComponent;
import com.zalnolia.tools.ui.ComponentCopy;
import com.zalnolia.tools.ui.LPButton;
import com.zalnolia.tools.ui.LPCheckBox;
import com.zalnolia.tools.ui.LPDateField;
import com.zalnolia.tools.ui.LPLayout;
import com.zalnolia.tools.ui.LPRadio;
import com.zalnolia.tools.ui.LPSegment;
import com.zalnolia.tools.ui.LPSegmentLayout;
import com.zalnolia.tools.ui.LPSelect;
import com.zalnolia.tools.ui.LPSwitchCopy;
import com.zalnolia.tools.ui.LPTextField;
import com.zalnolia.tools.ui.LPTextField.MyLPTextField;
import com.zalnolia.tools.ui.WaitProgressDialog;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.keplerproject.luajava.LuaException;
import org.xml.sax.SAXException;

/**
 * 
 * Handles the display and user interaction for EMP message responses. 
 * Supports XML layout rendering, component submission, signing devices, image selection & compression,
 * barcode scanning, and widget lifecycle management.
 * 
 */
public class EMPView extends BaseViewCopy {
	/**
	 * Session AES key and IV that arrayJoint derives from its handshake; once both are non-null,
	 * later values are encrypted with them and no new handshake is made.
	 */
	byte[] aesKey;
	byte[] aesIv;
	/**
	 * Number of pieces that compressImageToBase64 computes for the last image; splitBase64Chunks
	 * divides by it, so it must be set to a non-zero value first.
	 */
	int pageChunkCount;
	int currentChunk;
	/**
	 * Path and parameter name used when a sign-scan result comes back; the scanned text is posted
	 * as signFieldName=value to Utils.SERVER_URI plus this path.
	 */
	protected String submitUrlPath;
	protected String signFieldName;
	/**
	 * Refreshed from AppContext.getInstance() at the start of every submitLayout call.
	 */
	public static AppContext currentApp;
	/**
	 * Request codes that startCapture picks for scanType 0, 1 and 2; onActivityResult matches
	 * results against them.
	 */
	static int hiddenScanRequestCode = 193114;
	static int fieldScanRequestCode = 193115;
	static int signScanRequestCode = 193116;
	/**
	 * Request code for picking an image to read a barcode from; pickImage passes the same literal
	 * 0.
	 */
	static int imagePickRequestCode = 0;
	/**
	 * Created and shown when back navigation finds at least two stacked actions, while
	 * backRunnable runs after a 100 ms delay.
	 */
	public WaitProgressDialog backProgressDialog = null;
	/**
	 * Text field that receives a barcode from a camera scan or from an image picked from the
	 * gallery.
	 */
	public MyLPTextField scanTargetField;
	/**
	 * A hidden-field scan stores the barcode in this widget's "value", then submits through
	 * scanButton; both are cleared when the scan is cancelled.
	 */
	public LPHidden scanHiddenField;
	public LPButton scanButton;
	String searchUrl;
	String searchBody;
	/**
	 * Created in onCreate when still null, on the thread that runs onCreate; it posts backRunnable
	 * for back navigation.
	 */
	Handler backHandler = null;
	/**
	 * Opens the signing device with the preSignInfo data; once its deviceName is non-empty,
	 * appendComponentValue sends it in place of the preSignInfo hidden field.
	 */
	private UsbKeyController signSubmitter = new UsbKeyController(this);
	private Runnable backRunnable = new ActionParseRunnable(this);
	/**
	 * Set by savePhotoFile before it writes the file; the camera branch of onActivityResult then
	 * uploads from this path.
	 */
	String savedPhotoPath = null;// 相机保存照片的文件路径
	/**
	 * Read from the "isadd" intent extra when the activity is first created.
	 */
	String isAddFlag;

	/**
	 * 压缩图片
	 */
	private Bitmap compressBitmap(Bitmap photobm) {
		// Re-encodes the bitmap as JPEG, starting at quality 100 and lowering it by 10 until the
		// output is small enough, then decodes those bytes into a new Bitmap, so the result
		// carries the JPEG loss of the quality it settled on. For example, 250 KB at 100, 150 KB
		// at 90 and 95 KB at 80 stops at quality 80.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		photobm.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division means the loop keeps going while the output is at least 101 × 1024 =
		// 103424 bytes; anything up to 103423 bytes passes.
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			options -= 10;
			photobm.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		Bitmap compressbitmap = BitmapFactory.decodeStream(bais, null, null);
		try {
			baos.close();
			bais.close();
		} catch (IOException e) {
			// A failure to close is only reported; the decoded bitmap is still returned.
			handleResponseError(e.getMessage());
		}
		return compressbitmap;
	}

	/**
	 * Gives the wrapped Component of a view that implements CompositedComponent, and null for any
	 * other object; release uses the null to decide whether to recurse into a plain view.
	 */
	private static Component unwrapComponent(Object object) {
		return object instanceof CompositedComponent ? ((CompositedComponent) object).composited() : null;
	}

	/**
	 * 按加密方式处理提交的值
	 */
	private String arrayJoint(String encryptMode, String val_, Task task) throws Exception {
		// Returns val_ unchanged when val_ or encryptMode is null or encryptMode is empty.
		// Otherwise the mode picks an optional PIN encryption through hsmcli ("A" → PkEncryptAPin,
		// "E" → PkEncryptEPin, "AE" → both concatenated). Modes "01", "A1", "E1" and "AE1" then
		// also go through session AES. "A0", "E0", "AE0" and unknown modes return right after the
		// PIN step.
		String value;
		boolean isToSCA = true;
		if (val_ != null && encryptMode != null && !"".equalsIgnoreCase(encryptMode)) {
			if (encryptMode.equals("01")) {
				value = val_;
			} else if (encryptMode.equals("A0")) {
				value = hsmcli.PkEncryptAPin(val_);
				isToSCA = false;
			} else if (encryptMode.equals("A1")) {
				value = hsmcli.PkEncryptAPin(val_);
			} else if (encryptMode.equals("E0")) {
				value = hsmcli.PkEncryptEPin(val_);
				isToSCA = false;
			} else if (encryptMode.equals("E1")) {
				value = hsmcli.PkEncryptEPin(val_);
			} else if (encryptMode.equals("AE0")) {
				value = hsmcli.PkEncryptAPin(val_) + hsmcli.PkEncryptEPin(val_);
				isToSCA = false;
			} else if (encryptMode.equals("AE1")) {
				value = hsmcli.PkEncryptAPin(val_) + hsmcli.PkEncryptEPin(val_);
			} else {
				isToSCA = false;
				value = val_;
			}
			// The handshake runs only when both key and IV are still null. Its client random is a
			// 32-byte array holding the GMT time bytes followed by 28 random bytes, so the time
			// part must fit in the remaining 4 bytes.
			if (isToSCA && aesKey == null && aesIv == null) {
				// 安全通道加密
				byte[] ts = Utils.getClientGMTUnixTime();
				byte[] randa = ClientHello.getClientRandom(28);
				byte[] r = new byte[32];
				System.arraycopy(ts, 0, r, 0, ts.length);
				System.arraycopy(randa, 0, r, ts.length, randa.length);
				String clientRandom = Base64.encode(r);
				// The client random is sent URL-escaped and AES-encrypted with the fixed client
				// key to the handshake path; passing task lets the request run under the current
				// wait dialog.
				HttpManager lm = AppContext.getInstance().httpManager;
				String param = "clientrandom=" + Utils.escapeURIComponent(clientRandom);
				param = AESCipher.encrypt(param, AESCipher.clientKey_, AESCipher.clientIv_);
				String serversrand = (String) lm.sendPostRequest(Utils.SERVER_URI + AppConfig2.handshakePath, param, task, null, null);
				// A null reply raises a NullPointerException with a user message, and a reply
				// containing "<error" raises an Exception with its string attribute;
				// appendComponentValue's catch decides from the message whether either one reaches
				// the caller.
				if (serversrand == null) {
					throw new NullPointerException("通讯异常。请咨询00000。");
				} else if (serversrand.indexOf("<error") != -1) {
					String errorInfo = Utils.getXMLResponseAttribute(serversrand, "string=\"", 0, '"');
					throw new Exception(errorInfo);
				}
				// The reply is decrypted with the fixed server key, and its serverrandom attribute
				// is Base64-decoded and appended after the 32 client bytes. The PRF of the
				// premaster secret over those bytes yields a 48-byte master secret, from which the
				// key and IV are cut.
				serversrand = AESCipher.decrypt(serversrand, AESCipher.serverKey_, AESCipher.serverIv_);
				serversrand = Utils.getXMLResponseAttribute(serversrand, "serverrandom=\"", 0, '"');
				byte[] rands = Base64.decodeToBytes(serversrand);
				byte[] RANDS = new byte[r.length + rands.length];
				System.arraycopy(r, 0, RANDS, 0, r.length);
				System.arraycopy(rands, 0, RANDS, r.length, rands.length);
				byte[] MS_ = HMac.PRF(ClientHello.PMS_, HMac.TLS_ONCE_SECRET_CONST(), RANDS, 48);
				byte[] aesKey_copy = ClientHello.getAESKey(MS_);
				byte[] aesIv_copy = ClientHello.getAESIv(MS_);
				// The fields are assigned only after derivation has fully succeeded, so a failed
				// handshake leaves them null and the next value tries again.
				aesKey = aesKey_copy;
				aesIv = aesIv_copy;
				// The value is encrypted as UTF-8 bytes and Base64-encoded, so the caller
				// URL-escapes Base64 text, not the plain value.
				value = Base64.encode(AESCipher.encrypt(value.getBytes("UTF-8"), aesKey_copy, aesIv_copy));
			} else if (aesKey != null && aesIv != null) {
				value = Base64.encode(AESCipher.encrypt(value.getBytes("UTF-8"), aesKey, aesIv));
			}
			return value;
		} else {
			return val_;
		}
	}

	/**
	 * 保存图片到SD卡
	 */
	void savePhotoFile(Bitmap photo, int requestCode) {
		// Writes the bitmap as a PNG into an "ebank_acme" folder under external storage, records
		// the path, shows a message chosen by requestCode and then asks the media scanner to index
		// the file.
		String path;
		path = Environment.getExternalStorageDirectory() + File.separator + "ebank_acme" + File.separator;
		// The camera is opened and released at once; any failure to open it is swallowed and
		// saving continues.
		Camera cam = null;
		try {
			// 打开相机后立即释放
			cam = Camera.open();
		} catch (Exception e) {
			cam = null;
		}
		if (cam != null) {
			cam.release();
		}
		File file = new File(path);
		// mkdir creates only the last level, so the external storage root must already exist.
		if (!file.exists()) {
			file.mkdir();
		}
		// Names take the form "ACME-" plus 14 digits from yyyyMMddHHmmss and ".png". Two saves
		// within the same second get the same name, and the FileOutputStream then replaces the
		// earlier file's content.
		File jpegTrustFile = new File(file, buildPhotoName() + ".png");
		// The path is recorded before the write, so savedPhotoPath is set even when the write
		// below throws.
		savedPhotoPath = path + jpegTrustFile.getName();
		try {
			jpegTrustFile.createNewFile();
			FileOutputStream jpegTrustStream = new FileOutputStream(jpegTrustFile);
			photo.compress(Bitmap.CompressFormat.PNG, 50, jpegTrustStream);
			// Codes 0, 1 and 2 pick the message shown through handleResponseError; any other code,
			// such as the 100 used by the camera branch of onActivityResult, shows nothing.
			switch (requestCode) {
			case 0:
				handleResponseError(getString(R.string.can_save_photo) + path + getString(R.string.kaspx));
				break;
			case 1:
				handleResponseError(path);
				break;
			case 2:
				handleResponseError("优惠券已存至" + path);
				break;
			default:
				break;
			}

			// Flush and close happen only when compress and the message step did not throw.
			jpegTrustStream.flush();
			jpegTrustStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handleResponseError(getString(R.string.picture_upload_fail));
		} catch (IOException e) {
			e.printStackTrace();
			handleResponseError(getString(R.string.picture_upload_fail));
		}
		// The media scan is requested whether or not the write succeeded.
		MediaScannerConnection.scanFile(this, new String[] { savedPhotoPath }, null, null);
	}

	/**
	 * 在前台等待任务中上传图片
	 * 
	 * @param urlString
	 *            上传地址
	 * @param zipBitmap
	 *            图片文件路径
	 */
	private void sendRequest(final String urlString, final String zipBitmap) {
		// Queues UploadPhotoTask as a foreground wait-dialog task; the second argument is a file
		// path, as both callers in onActivityResult pass picPath or savedPhotoPath.
		WaitDialog dialog = new WaitDialog();
		final String url = urlString;
		dialog.addFgTask(this, null, 0, 0, 0, new UploadPhotoTask(this, zipBitmap, url));
	}

	/**
	 * 验证表单所有Component输入组件的合法性
	 */
	private String validateLayout(LPLayout layout) {
		// Returns "" when every checked component passes, and a non-empty string otherwise. The
		// loop condition stops at the first failure, so only one toast is shown per validation.
		String invalidFlags = "";
		for (int i = 0, count = layout.getCompChildCount(); i < count && invalidFlags.equals(""); i++) {
			Component child = layout.getCompChildAt(i);
			// Child layouts are validated only when visible, and their result is appended so a
			// failure inside ends this loop too.
			if (child instanceof LPLayout) {
				if (((LPLayout) child).visible() == View.VISIBLE) {
					invalidFlags = invalidFlags.concat(validateLayout((LPLayout) child));
				}
			} else if (child instanceof LPDigitPasswordTextField) {
				if (((LPDigitPasswordTextField) child).visible() == View.VISIBLE) {
					String isNotNull = ((LPDigitPasswordTextField) child).getIsNotNull();
					String values = ((LPDigitPasswordTextField) child).getContentText().trim();
					String tips;
					if (!((LPDigitPasswordTextField) child).getAlertStr().equals("")) {
						tips = ((LPDigitPasswordTextField) child).getAlertStr();
					} else {
						tips = getString(R.string.invalid_input);
					}
					// The minimum-length check counts the raw EditText text, but the emptiness
					// check uses the trimmed content. With minLeng 2, the input "  " therefore
					// fails only if isNotNull is "true", and passes otherwise.
					int length = ((EditText) ((LPDigitPasswordTextField) child).realView_).getText().toString().length();
					int leng = ((LPDigitPasswordTextField) child).minLeng();
					// The not-null rule is tested first; the length rule is applied only when it
					// did not fire, so each field gets at most one toast.
					if (isNotNull.equals("true") && (values == null || values.equals(""))) {
						LPToastUtil.getInstance().getToast(tips + getString(R.string.not_null), this);
						invalidFlags = invalidFlags.concat("true");
					} else if (length < leng) {
						LPToastUtil.getInstance().getToast(tips + getString(R.string.at_least) + leng + getString(R.string.not_null_num), this);
						invalidFlags = invalidFlags.concat("true");
					}
				}
			} else if (child instanceof LPTextField) {
				// The password branch is tested before this one, so a component that matches both
				// types is validated there; the rules here are the same.
				if (((LPTextField) child).visible() == View.VISIBLE) {
					String isNotNull = ((LPTextField) child).getIsNotNull();
					String values = ((LPTextField) child).getContentText().trim();
					String tips;
					if (!((LPTextField) child).getAlertStr().equals("")) {
						tips = ((LPTextField) child).getAlertStr();
					} else {
						tips = getString(R.string.invalid_input);
					}
					int length = ((EditText) ((LPTextField) child).realView_).getText().toString().length();
					int leng = ((LPTextField) child).minLeng();
					if (isNotNull.equals("true") && (values == null || values.equals(""))) {
						LPToastUtil.getInstance().getToast(tips + getString(R.string.not_null), this);
						invalidFlags = invalidFlags.concat("true");
					} else if (length < leng) {
						LPToastUtil.getInstance().getToast(tips + getString(R.string.at_least) + leng + getString(R.string.not_null_num), this);
						invalidFlags = invalidFlags.concat("true");
					}
				}
			} else if (child instanceof LPMovieTicket) {
				// A movie ticket must have a non-blank "value", and this is checked whatever its
				// visibility.
				String values = ((LPMovieTicket) child).getPropertyByName("value");
				if (values.trim().equals("")) {
					LPToastUtil.getInstance().getToast(getString(R.string.seat_hint), this);
					invalidFlags = invalidFlags.concat("true");
				}
			}
		}
		return invalidFlags;
	}

	/**
	 * 关闭请求等待对话框
	 */
	static void resetPageState() {
		// Dismisses the shared update-manager progress dialog if it is showing; otherwise this
		// does nothing.
		Dialog dialog = AppContext.getInstance().updateManager.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取签名信息
	 * 
	 */
	private static String getPreSignInfo() {
		// Scans the widget registry for hidden widgets of type "hidden" named "preSignInfo" and
		// returns the last match wrapped by wrapSignData, or null if there is none. An exception
		// ends the scan and keeps any earlier match.
		String signInfo = null;
		if (Component.VWIDGETARRAY != null) {
			int length = Component.VWIDGETARRAY.size();
			for (int i = 0; i < length; i++) {
				try {
					Object child = Component.VWIDGETARRAY.get(i);
					if (child instanceof LPHidden) {
						String type = ((LPHidden) child).getPropertyByName("type");
						if (type != null) {
							if (type.equalsIgnoreCase("hidden")) {
								String name = ((LPHidden) child).getPropertyByName("name");
								String value_ = ((LPHidden) child).getPropertyByName("value");
								if ("preSignInfo".equals(name)) {
									signInfo = wrapSignData(value_);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		return signInfo;
	}

	/**
	 * 获取输入的随机密码
	 * 
	 */
	private static String getRandomPassword() {
		// Returns the text of the last password-type field named "password" whose isRandomPass is
		// "true", or null; handleComponentSubmit then requires exactly 6 characters.
		String password = null;
		if (Component.VWIDGETARRAY != null) {
			int length = Component.VWIDGETARRAY.size();
			for (int i = 0; i < length; i++) {
				try {
					Object child = Component.VWIDGETARRAY.get(i);
					if (child instanceof LPDigitPasswordTextField) {
						String type = ((LPDigitPasswordTextField) child).getPropertyByName("type");
						if (type != null) {
							if (type.equalsIgnoreCase("password")) {
								String name = ((LPDigitPasswordTextField) child).getPropertyByName("name");
								String value_ = ((LPDigitPasswordTextField) child).getPropertyByName("isRandomPass");
								if ("password".equals(name) && "true".equals(value_)) {
									password = ((LPDigitPasswordTextField) child).getText();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		return password;
	}

	public static boolean isValidResponse(String responseSrc) throws UnsupportedEncodingException {
		// Decrypts with the fixed server key and accepts the response only when the plaintext
		// contains both "name" and "time" as substrings anywhere.
		String decryptedResponse = AESCipher.decrypt(responseSrc, AESCipher.serverKey_, AESCipher.serverIv_);
		boolean isValid = decryptedResponse.contains("name") && decryptedResponse.contains("time");
		if (!isValid) {
			return false;
		}
		return true;
	}

	/**
	 * 自动生成图片名称
	 * 
	 */
	private static String buildPhotoName() {
		// Uses second resolution, giving names such as "ACME-" followed by 14 digits.
		String photoName = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date dt = new Date(System.currentTimeMillis());
		photoName = "ACME-" + format.format(dt);
		return photoName;
	}

	private static String wrapSignData(String signData) {
		// URL-decodes the data, restores &lt; and &gt;, and wraps it in an XML declaration and a
		// signData element. For example, "%26lt%3Ba%26gt%3B" becomes "&lt;a&gt;", then "<a>", then
		// "<?xml ...?><signData><a></signData>". If decoding fails it returns null.
		String signInfo = null;
		try {
			String decodedData = URLDecoder.decode(signData, "UTF-8");
			decodedData = decodedData.replace("&lt;", "<");
			decodedData = decodedData.replace("&gt;", ">");
			signInfo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><signData>" + decodedData + "</signData>";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return signInfo;
	}

	/**
	 * Returns the first LPUploadPhoto in the widget registry, or null when there is none or the
	 * registry is null.
	 */
	public final LPUploadPhoto findUploadPhotoWidget() {
		if (Component.VWIDGETARRAY != null) {
			int length = Component.VWIDGETARRAY.size();
			for (int i = 0; i < length; i++) {
				try {
					Object child = Component.VWIDGETARRAY.get(i);
					if (child instanceof LPUploadPhoto) {
						return ((LPUploadPhoto) child);
					}
				} catch (Exception e) {
					handleResponseError(e.getMessage());
					break;
				}
			}
		}
		return null;
	}

	/**
	 * 拼接表单中每一个Component的属性键值对并编码提交参数
	 * 
	 * @param sb
	 *            拼接参数的StringBuffer
	 */
	protected final StringBuffer appendComponentValue(Component child, StringBuffer sb, Task task) throws Exception {
		// mark records the buffer length so that an exception rolls back any half-written "name="
		// fragment. The exception is then swallowed unless its message contains "<error", in which
		// case it is rethrown to stop the submit.
		int mark = sb.length();
		try {
			if (child instanceof LPTextField) {
				sb.append(child.getPropertyByName("name"));
				sb.append("=");
				String values = (((LPTextField) child).getContentText()).trim();
				MyLPTextField tfc = (MyLPTextField) ((LPTextField) child).realView_;
				// A text field in date mode submits its "value" property instead of its displayed
				// text, and a non-empty sub-value, set from a decoded scan, overrides both.
				if (tfc.isDateField_) {
					values = child.getPropertyByName("value");
				}
				String subval = ((MyLPTextField) ((LPTextField) child).realView_).getSubValue();
				if (!subval.equals("")) {
					values = subval;
				}
				sb.append(Utils.escapeURIComponent(arrayJoint(child.getPropertyByName("encryptMode"), values, task)));
				sb.append("&");
			} else if (child instanceof LPDateField) {
				sb.append(((LPDateField) child).attrName_);
				sb.append("=");
				String temp = (((LPDateField) child).getContentText()).trim();
				// An empty date is appended as is, without encryption; a non-empty one is
				// normalized by Utils.adjustDate before arrayJoint.
				if (temp == null || temp.equals("")) {
					sb.append(temp);
					sb.append("&");
				} else {
					String date = Utils.adjustDate(temp);
					sb.append(Utils.escapeURIComponent(arrayJoint(
							((LPDateField) child).getPropertyByName("encryptMode"), date, task)));
					sb.append("&");
				}
			} else if (child instanceof LPCheckBox && ((LPCheckBox) child).isChecked()) {
				sb.append(((LPCheckBox) child).getPropertyByName("name"));
				String temp = ((LPCheckBox) child).getPropertyByName("value").trim();
				sb.append("=");
				if (temp == null) {
					temp = "";
				}
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPCheckBox) child).getPropertyByName("encryptMode"), temp, task)));
				sb.append("&");
			} else if (child instanceof LPRadio && ((LPRadio) child).isChecked()) {
				sb.append(((LPRadio) child).getPropertyByName("name"));
				sb.append("=");
				String temp = ((LPRadio) child).getPropertyByName("value").trim();
				if (temp == null) {
					temp = "";
				}
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPRadio) child).getPropertyByName("encryptMode"), temp, task)));
				sb.append("&");
			} else if (child instanceof LPSelect) {
				String temp = ((LPSelect) child).attrValue_;
				if (temp == null) {
					temp = "";
				}
				sb.append(((LPSelect) child).getPropertyByName("name"));
				sb.append("=");
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPSelect) child).getPropertyByName("encryptMode"), temp, task)));
				sb.append("&");
			} else if (child instanceof LPHidden) {
				String name = ((LPHidden) child).getPropertyByName("name");
				// Once the sign device has given a non-empty deviceName, the preSignInfo field is
				// sent as "sign=deviceName" and skips arrayJoint.
				if ("preSignInfo".equals(name) && this.signSubmitter.deviceName != null && !"".equals(this.signSubmitter.deviceName)) {
					sb.append("sign");
					sb.append("=");
					sb.append(Utils.escapeURIComponent(this.signSubmitter.deviceName));
				} else {
					sb.append(name);
					sb.append("=");
					sb.append(Utils.escapeURIComponent(arrayJoint(
							((LPHidden) child).getPropertyByName("encryptMode"),
							((LPHidden) child).getPropertyByName("value"), task)));
				}
				sb.append("&");
			} else if (child instanceof LPDigitPasswordTextField) {
				sb.append(((LPDigitPasswordTextField) child).getPropertyByName("name"));
				sb.append("=");
				String isKeyBoard = ((LPDigitPasswordTextField) child).getPropertyByName("isKeyBoard");
				String value = (((LPDigitPasswordTextField) child).getContentText()).trim();
				// Values from the custom keyboard pass through CommonUtils.applyConfusion before
				// any encryption.
				if ("true".equals(isKeyBoard)) {
					value = CommonUtils.applyConfusion(value);
				}
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPDigitPasswordTextField) child).getPropertyByName("encryptMode"), value, task)));
				sb.append("&");
			} else if (child instanceof LPSegment && ((LPSegment) child).isChecked()) {
				sb.append(((LPSegment) child).getPropertyByName("name"));
				sb.append("=");
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPSegment) child).getPropertyByName("encryptMode"),
						((LPSegment) child).getPropertyByName("value").trim(), task)));
				sb.append("&");
			} else if (child instanceof LPSwitchCopy && ((LPSwitchCopy) child).isChecked()) {
				sb.append(((LPSwitchCopy) child).getPropertyByName("name"));
				sb.append("=");
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPSwitchCopy) child).getPropertyByName("encryptMode"),
						((LPSwitchCopy) child).getPropertyByName("value").trim(), task)));
				sb.append("&");
			} else if (child instanceof LPLottery) {
				// The lottery widget supplies its own pre-built text, appended without escaping.
				sb.append(((LPLottery) child).getSubmitValue());
				sb.append("&");
			} else if (child instanceof LPMovieTicket) {
				sb.append(((LPMovieTicket) child).getPropertyByName("name"));
				sb.append("=");
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPMovieTicket) child).getPropertyByName("encryptMode"),
						((LPMovieTicket) child).getPropertyByName("value").trim(), task)));
				sb.append("&");
			} else if (child instanceof LPCityChooser) {
				sb.append(((LPCityChooser) child).getPropertyByName("name"));
				sb.append("=");
				sb.append(Utils.escapeURIComponent(arrayJoint(
						((LPCityChooser) child).getPropertyByName("encryptMode"),
						((LPCityChooser) child).getPropertyByName("value").toString(), task)));
				sb.append("&");
			} else if (child instanceof LPSegmentLayout) {
				// The name comes from the first segment and the value from the first checked one;
				// with none checked this emits "name=&".
				if (((LPSegmentLayout) child).segmentList_.size() > 0) {
					sb.append(((LPSegmentLayout) child).segmentList_.get(0).getPropertyByName("name"));
					sb.append("=");
					for (int i = 0; i < ((LPSegmentLayout) child).segmentList_.size(); i++) {
						if (((LPSegmentLayout) child).segmentList_.get(i).isChecked()) {
							sb.append(Utils.escapeURIComponent(arrayJoint(((LPSegmentLayout) child).segmentList_.get(i)
									.getPropertyByName("encryptMode"), ((LPSegmentLayout) child).segmentList_.get(i)
									.getPropertyByName("value").trim(), task)));
							break;
						}
					}
					sb.append("&");
				}

			} else if (child instanceof com.ixdelor.ui.specialwidget.LPButton) {
				// A button contributes only when needsubmit is "true" and it was pressed;
				// isPressed_ is reset so its pair is sent once per press.
				if (((com.ixdelor.ui.specialwidget.LPButton) child).getPropertyByName("needsubmit") != null
						&& "true".equals(((com.ixdelor.ui.specialwidget.LPButton) child).getPropertyByName("needsubmit"))
						&& ((com.ixdelor.ui.specialwidget.LPButton) child).isPressed_) {

					String name = child.getPropertyByName("name");
					if (name != null) {
						sb.append(name);
						sb.append("=");
						sb.append(Utils.escapeURIComponent(arrayJoint(child.getPropertyByName("encryptMode"),
								child.getPropertyByName("value"), task)));
						sb.append("&");
					}
					((com.ixdelor.ui.specialwidget.LPButton) child).isPressed_ = false;
				}
			}
		} catch (Exception e) {
			Utils.printException(e);
			sb.setLength(mark);
			String info = e.getMessage();
			if (info != null && info.contains("<error")) {
				throw new Exception(e.getMessage());
			}
		}
		return sb;
	}

	/**
	 * 循环遍历Layout
	 */
	protected final StringBuffer appendLayoutValues(LPLayout currentLayout, StringBuffer sb, String formAction, Task task)
			throws Exception {
		// Walks visible children depth-first, passing the same buffer along. For a field a=1 and a
		// checked radio r=x, the result ends as "a=1&r=x&", with a trailing ampersand.
		StringBuffer tmp = sb;
		for (int i = 0, count = currentLayout.getCompChildCount(); i < count; i++) {
			final Component child = currentLayout.getCompChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				if (child instanceof LPLayout) {
					tmp = appendLayoutValues((LPLayout) child, tmp, formAction, task);
				} else {
					tmp = appendComponentValue(child, tmp, task);
				}
			}
		}
		return tmp;
	}

	/**
	 * Maps scanType 0, 1 and 2 to the hidden, field and sign request codes; any other value starts
	 * nothing. The result comes back to the context that started the activity.
	 */
	public final void startCapture(BaseViewCopy context, int scanType) {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		switch (scanType) {
		case 0:
			context.startActivityForResult(intent, hiddenScanRequestCode);
			break;
		case 1:
			context.startActivityForResult(intent, fieldScanRequestCode);
			break;
		case 2:
			context.startActivityForResult(intent, signScanRequestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理从touch事件传过来的具体事件值
	 * 
	 */
	public final void handleComponentSubmit(Component component) {
		// Only shown, focused special buttons of type "submit" are handled; any other component
		// submits its parent form straight away.
		if (component instanceof com.ixdelor.ui.specialwidget.LPButton) {
			com.ixdelor.ui.specialwidget.LPButton temp = (com.ixdelor.ui.specialwidget.LPButton) component;
			if (temp.isShown() && temp.isFocused()) {
				String type = temp.getPropertyByName("type");
				String bockey = temp.getPropertyByName("bockey");
				if (type != null && type.equalsIgnoreCase("submit")) {
					// Signed submit needs a 6-character random password and non-empty sign info,
					// checked in that order, so a missing password is reported first; only then is
					// the device opened.
					if ("true".equals(bockey)) {
						String signinfo = getPreSignInfo();
						String password = getRandomPassword();
						if (password == null || password.length() != 6) {
							LPToastUtil.getInstance().getToast(getString(R.string.required), this);
							return;
						} else if ("".equals(signinfo) || signinfo == null) {
							LPToastUtil.getInstance().getToast(getString(R.string.required2), this);
							return;
						}
						this.signSubmitter.setComponent(component);
						this.signSubmitter.openDevice(signinfo);
					} else {
						LPLayout formLayout = component.findparentForm(component);
						submitLayout(formLayout);
					}
				}
			}
		} else {
			LPLayout formLayout = component.findparentForm(component);
			submitLayout(formLayout);
		}
	}

	/**
	 * 子线程验证并提交表单
	 * 
	 */
	public final void submitLayout(LPLayout currentLayout) {
		// The submit cache and flag are reset before validation, even when the method then returns
		// early because there is no layout or no action.
		currentApp = AppContext.getInstance();
		AppContext.submitCache = null;
		currentApp.submitFlag = false;
		if (currentLayout != null) {
			// 拿到表单的action
			String action = currentLayout.getPropertyByName("action");
			if (action == null || action.equals("")) {
				return;
			}
			String invalidFlags = validateLayout(currentLayout);
			Utils.printOutToConsole("错误信息: " + invalidFlags);
			if ("".equals(invalidFlags)) {
				action = action.trim();
				// The trimmed action gets a leading slash when it lacks one, so "pay.do " becomes
				// "/pay.do".
				if (!action.startsWith("/")) {
					action = "/".concat(action);
				}
				// The shared counter lets only one submit be queued; while it stays above zero,
				// further taps are ignored.
				if (Utils.SYN_SUBMIT_REQUEST_NUMBER_ <= 0) {
					Utils.SYN_SUBMIT_REQUEST_NUMBER_++;
					WaitDialog dialog = new WaitDialog();
					dialog.addFgTask(this, null, 0, 0, 0, new SubmitRequestTask(this, currentLayout, action));
				}
			}
		}
	}

	/**
	 * 解析报文并显示界面
	 * 
	 */
	public final void showPage(String message) {
		// Drops everything before the first "<". When there is none, substring(-1) throws, the
		// catch logs it and the message is kept as is.
		if (message != null) {
			try {
				int index = message.indexOf("<");
				if (index != 0) {
					message = message.substring(index);
				}
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
		// After unescaping, the message is added to the Lua history and parsed. AtomParser leaves
		// the root in ComponentCopy.COMPONENT; when that is null the exception is logged and the
		// current view stays.
		message = Utils.insteadOfSpecillCharacter(Utils.unescapeHTML(message), true);
		LuaHistory.add(message);
		AtomParser ap = new AtomParser(this, 0);
		try {
			Xml.parse(message, ap);
			if (ComponentCopy.COMPONENT != null) {
				setContentView((ComponentCopy.COMPONENT).getLPView());
			} else {
				throw new Exception();
			}
		} catch (SAXException e) {
			Utils.printException(e);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * 显示可重试的提示对话框
	 * 
	 */
	public final void showRetryDialog(final String message, final int times) {
		// The dialog cannot be cancelled; "retry" runs the listener with the given times, and
		// "exit" runs the exit listener.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(message).setCancelable(false)
				.setPositiveButton("重试", new OfflineDownloadClickListener(this, times))
				.setNegativeButton("退出", new RetryExitClickListener(this)).show();
	}

	/**
	 * 处理返回事件
	 * 
	 */
	public final void handleBack() throws LuaException {
		// Back has three paths in turn: the Lua "backspace" callback when a key table exists; with
		// two or more stacked actions, a progress dialog and backRunnable posted 100 ms later;
		// otherwise the branch flag is cleared and the activity finishes.
		if (Utils.keyHash_ != null) {
			Utils.keyHash_.get("backspace").call((Object) null, 0);
		} else if (Component.ACTIONV != null && Component.ACTIONV.size() >= 2) {
			backProgressDialog = new WaitProgressDialog(AppConfig2.currentActivity);
			backProgressDialog.show(null);
			backHandler.postDelayed(backRunnable, 100);
		} else {
			LPToastUtil.getInstance().isBranchBank = false;
			finish();
		}
	}

	/**
	 * 刷新界面
	 * 
	 */
	public final void renderXmlOnUi(String message) {
		// Same parsing as showPage, but it can be called off the UI thread.
		if (message != null) {
			try {
				int index = message.indexOf("<");
				if (index != 0) {
					message = message.substring(index);
				}
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
		message = Utils.insteadOfSpecillCharacter(Utils.unescapeHTML(message), true);
		LuaHistory.add(message);
		AtomParser ap = new AtomParser(this, 0);
		try {
			Xml.parse(message, ap);
			if (ComponentCopy.COMPONENT != null) {
				// Thread id 1 is taken to be the main thread; any other thread posts
				// SetContentViewRunnable to the current activity instead.
				if (Thread.currentThread().getId() == 1) {
					setContentView((ComponentCopy.COMPONENT).getLPView());
				} else {
					AppConfig2.currentActivity.runOnUiThread(new SetContentViewRunnable(this));
				}
			} else {
				throw new Exception();
			}
		} catch (SAXException e) {
			Utils.printException(e);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public final void pickImage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 0 equals imagePickRequestCode, so the picked image goes to the
		// barcode-decoding branch of onActivityResult.
		startActivityForResult(Intent.createChooser(intent, null), 0);
	}

	public final String compressImageToBase64(String path) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so no pixels are loaded before the sample
		// size is chosen.
		newOpts.inJustDecodeBounds = true;
		// 只读取图片尺寸
		BitmapFactory.decodeFile(path, newOpts);
		int h = newOpts.outHeight;
		int w = newOpts.outWidth;
		int be = 1;
		// The sample size is the smaller of the height ratio to 800 and the width ratio to 480.
		// For 3200×960 that is min(4, 2) = 2, and for 1000×400 it is min(1, 1) = 1.
		if (h > 800 || w > 480) {
			be = Math.round((float) h / (float) 800);
			int wbe = Math.round((float) w / (float) 480);
			// 取较小的那个
			if (be >= wbe) {
				be = wbe;
			}
		}
		newOpts.inSampleSize = be;// 設置采樣率

		newOpts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
		// After sampling, compressBitmap brings the JPEG to about 100 KB or less, and the result
		// is then encoded once more at quality 40.
		bitmap = compressBitmap(bitmap);// 压缩好比例大小后再进行质量压缩
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] buffer = baos.toByteArray();
		baos.flush();
		baos.close();
		// The byte count is rounded up to KB and then to groups of 20 KB. For example, 45000 bytes
		// is 44 KB, which gives 3 chunks; that count is then applied to the Base64 string, which
		// is about 4/3 longer.
		int mod = 0;
		if (buffer.length % 1024 != 0) {
			mod = buffer.length / 1024 + 1;
		} else {
			mod = buffer.length / 1024;
		}
		if (mod % 20 != 0) {
			pageChunkCount = mod / 20 + 1;
		} else {
			pageChunkCount = mod / 20;
		}
		String zipBitmap = Base64.encode(buffer);
		bitmap.recycle();
		return zipBitmap;
	}

	public final Map<Integer, String> splitBase64Chunks(String str) {
		// The chunk size is the length divided by pageChunkCount, rounded up. For a length of 10
		// and 3 chunks, the size is 4, giving [0,4), [4,8) and [8,10) under keys 0 to 2.
		int magnitude = str.length();
		int module = magnitude / pageChunkCount;
		if (magnitude % pageChunkCount != 0) {
			module++;
		}
		Map<Integer, String> maxChunk = new HashMap<Integer, String>();
		for (int i = 0; i < pageChunkCount; i++) {
			if ((i + 1) * module < magnitude) {
				maxChunk.put(i, str.substring(module * i, (i + 1) * module));
			} else {
				maxChunk.put(i, str.substring(module * i, magnitude));
			}
		}
		return maxChunk;
	}

	// ===============系统回调方法===============//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code has its own if block. A hidden-field scan stores the "code" extra and
		// submits through scanButton; a cancelled one shows a toast and clears both references.
		if (requestCode == EMPView.hiddenScanRequestCode) {
			if (resultCode == RESULT_OK) {
				String barcode = data.getStringExtra("code");
				if (this.scanHiddenField != null) {
					this.scanHiddenField.setPropertyByName("value", barcode);
					handleComponentSubmit(this.scanButton);
				}
			} else if (resultCode == RESULT_CANCELED) {
				LPToastUtil.getInstance().getToast(getString(R.string.scan_fail), this);
				this.scanHiddenField = null;
				this.scanButton = null;
			}
		}
		if (requestCode == EMPView.fieldScanRequestCode) {
			if (resultCode == RESULT_OK) {
				String barcode = data.getStringExtra("code");
				if (this.scanTargetField != null) {
					// Encoded barcodes are DES-decrypted with a fixed literal key, and are used
					// only when the result contains "|". "A|B" shows "A" and keeps "A|B" as the
					// sub-value, which appendComponentValue submits in place of the text.
					if (this.scanTargetField.isNeedDecode) {
						try {
							String decodeString = DESCipher.doDecrypt(barcode, "CHANGEME".getBytes());
							if (decodeString.contains("|")) {
								String[] value = decodeString.split("\\|");
								this.scanTargetField.setText(value[0]);
								this.scanTargetField.setSubValue(decodeString);
							}
						} catch (Exception e) {
							runOnUiThread(new ShowScanHintRunnable(this));
						}
					} else {
						this.scanTargetField.setText(barcode);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				LPToastUtil.getInstance().getToast(getString(R.string.scan_fail), this);
				if (this.scanTargetField != null) {
					this.scanTargetField.setText("");
				}
			}
		}
		// The picked image's path comes from the DATA column with "/mnt" stripped, and it is
		// decoded at half size.
		if (requestCode == EMPView.imagePickRequestCode && resultCode == RESULT_OK) {
			Cursor cursor = null;
			try {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();// 定位到游标的第一行
				String fileSrc = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).replace("/mnt", "");
				Utils.printOutToConsole(fileSrc);
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;
				Bitmap mBitmap = BitmapFactory.decodeFile(fileSrc, option);

				// ZXing's MultiFormatReader is limited to the listed formats with a UTF8 character
				// set; a decoded result fills scanTargetField the same way as a camera scan.
				MultiFormatReader multiFormatReader = new MultiFormatReader();
				BinaryBitmap binaryBitmap = null;
				Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
				Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
				if (decodeFormats.isEmpty()) {
					decodeFormats = new Vector<BarcodeFormat>();
					decodeFormats.addAll(BarcodeFormats.commonFormats);
					decodeFormats.addAll(BarcodeFormats.additionalFormats);
					decodeFormats.addAll(BarcodeFormats.extendedFormats);
					decodeFormats.addAll(BarcodeFormats.commonFormats);
				}
				hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

				String characterSet = "UTF8";
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
				multiFormatReader.setHints(hints);
				try {
					Result rawResult = null;
					BitmapLuminanceSource source = new BitmapLuminanceSource(mBitmap);
					HybridBinarizer tmp = new HybridBinarizer(source);
					binaryBitmap = new BinaryBitmap(tmp);
					rawResult = multiFormatReader.decodeWithState(binaryBitmap);
					if (rawResult != null) {
						String barcode = rawResult.getText();
						if (this.scanTargetField != null) {
							if (this.scanTargetField.isNeedDecode) {
								try {
									String decodeString = DESCipher.doDecrypt(barcode, "CHANGEME".getBytes());
									if (decodeString.contains("|")) {
										String[] value = decodeString.split("\\|");
										this.scanTargetField.setText(value[0]);
										this.scanTargetField.setSubValue(decodeString);
									}
								} catch (Exception e) {
									runOnUiThread(new ShowLoadErrorRunnable(this));
								}
							} else {
								this.scanTargetField.setText(barcode);
							}
						}
					}
				} catch (Exception e) {
					// decodeWithState throws when no barcode is found, which lands here and posts
					// an error on the UI thread.
					runOnUiThread(new ShowLoadErrorAltRunnable(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed whether or not the decode succeeded.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (requestCode == EMPView.signScanRequestCode) {
			if (resultCode == RESULT_OK) {
				String content = data.getStringExtra("code");
				// The scanned text is URL-escaped and posted through the update manager to the
				// server path stored in submitUrlPath.
				String postData = this.signFieldName + "=" + Utils.escapeURIComponent(content);
				AppContext.getInstance().updateManager.fetchPageWithBody(EMPView.this, Utils.SERVER_URI + this.submitUrlPath,
						postData);
			} else if (resultCode == RESULT_CANCELED) {
				LPToastUtil.getInstance().getToast(getString(R.string.scan_fail), this);
			}
		}
		String picPath = null;
		// Gallery upload (code 100) checks only that data is non-null, not resultCode, and reads
		// the path from the "_data" column.
		if (requestCode == 100 && data != null) {
			String url = Utils.SERVER_URI + "/" + LPUploadPhoto.uploadUrl;
			Uri photoUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// 查询所选图片的文件路径
			Cursor cursor = managedQuery(photoUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				picPath = cursor.getString(column_index);
				// 最后根据索引值获取图片路径
			}
			if (picPath != null) {
				sendRequest(url, picPath);
			}
		}
		// For a camera photo (code 101), the bitmap comes from the "data" extra or from the
		// returned URI. It is saved with code 100, so no message is shown, and then uploaded from
		// savedPhotoPath.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			String url = Utils.SERVER_URI + "/" + LPUploadPhoto.uploadUrl;
			Bitmap bitmap = null;
			try {
				if (data.hasExtra("data")) {
					bitmap = (Bitmap) data.getParcelableExtra("data");
				} else {
					bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
				}
			} catch (IOException e) {
				handleResponseError(e.getMessage());
				bitmap = null;
			}
			if (bitmap != null) {
				savePhotoFile(bitmap, 100);
				sendRequest(url, savedPhotoPath);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared action stack and the back handler are created only when missing, so a later
		// instance reuses them.
		if (Component.ACTIONV == null) {
			Component.ACTIONV = new Stack<>();
		}
		if (backHandler == null) {
			backHandler = new Handler();
		}
		// Only a fresh start registers this activity and renders the "reply" XML; when the
		// activity is recreated from saved state, nothing is rendered here.
		if (savedInstanceState == null) {
			AppConfig2.currentActivity = this;
			String xml;
			Intent intent = getIntent();
			xml = intent.getStringExtra("reply");
			isAddFlag = intent.getStringExtra("isadd");
			Utils.LogD("data", "xml_EMPView:" + xml);
			LuaLib lualib = new LuaLib();
			EventHandler eh = new EventHandler();
			// The MessageHandler is attached to a new EventHandler before showPage runs.
			MessageHandler messageHandler = new MessageHandler(this);
			eh.eventHandler = messageHandler;
			showPage(xml);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown clears the shared action stack, frees component bitmaps and properties and the
		// radio images, and clears the global current activity only when it is this one.
		Component.ACTIONV.clear();
		View currentView = getWindow().getDecorView();
		release(currentView);
		Utils.releaseObject(LPRadio.checkedImg_);
		Utils.releaseObject(LPRadio.unCheckedImg_);
		if (AppConfig2.currentActivity != null) {
			if (AppConfig2.currentActivity == this) {
				Utils.printOutToConsole("当前currentView是EMPView。");
				AppConfig2.currentActivity = null;
			}
		}
		if (currentView instanceof ViewGroup) {
			((ViewGroup) currentView).removeAllViews();
		}
		// The image cache is cleared while holding its own lock, and then garbage collection is
		// requested.
		if (Utils.getAsyncImageLoader() != null) {
			synchronized (Utils.getAsyncImageLoader().cacheMap) {
				Utils.getAsyncImageLoader().cacheMap.clear();
			}
			System.gc();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first dismisses any popup and cancels the Lua timer, then takes the same
				// three paths as handleBack, except that the last one defers to the default key
				// handling.
				if (AppConfig2.popupWindow != null) {
					AppConfig2.popupWindow.dismiss();
					AppConfig2.popupWindow = null;
				}
				if (LuaTimer.timer_ != null) {
					LuaTimer.timer_.cancel();
				}
				if (Utils.keyHash_ != null) {
					Utils.keyHash_.get("backspace").call((Object) null, 0);
				} else if (Component.ACTIONV != null && Component.ACTIONV.size() >= 2) {
					this.backProgressDialog = new WaitProgressDialog(AppConfig2.currentActivity);
					backProgressDialog.show(null);
					backHandler.postDelayed(backRunnable, 100);
				} else {
					super.onKeyDown(keyCode, event);
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
		// Back is reported as handled even when an exception was caught; other keys return the
		// default result.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers this activity as current when the user returns to it.
		AppConfig2.currentActivity = this;
	}

	/**
	 * Walks the view tree. For each view that wraps a Component, it releases the child components
	 * of an AbsoluteLayout real view, recycles the focus bitmaps and drops the component's
	 * properties and parent links. Plain ViewGroups are walked recursively.
	 */
	public void release(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int index = 0, count = vg.getChildCount(); index < count; index++) {
				final View currentView = vg.getChildAt(index);
				// When the registry is null or empty, the loop stops at the first child, so
				// nothing is released.
				if (Component.VWIDGETARRAY != null && Component.VWIDGETARRAY.size() != 0) {
					final Component currentComponent = unwrapComponent(currentView);
					if (currentComponent != null) {
						if (currentComponent.realView_ instanceof AbsoluteLayout) {
							View realView_ = currentComponent.realView_;
							Component currentChild = null;
							int childCount = ((AbsoluteLayout) realView_).getChildCount();
							for (int j = 0; j < childCount; j++) {
								Object childObject = ((AbsoluteLayout) realView_).getChildAt(j);
								currentChild = unwrapComponent(childObject);
								if (currentChild != null) {
									currentChild.releaseResource(currentChild);
								}
							}
						}
						if (currentComponent.focusImg_ != null && !currentComponent.focusImg_.isRecycled()) {
							currentComponent.focusImg_.recycle();
						}
						currentComponent.focusImg_ = null;
						if (currentComponent.unFocusImg_ != null && !currentComponent.unFocusImg_.isRecycled()) {
							currentComponent.unFocusImg_.recycle();
						}
						currentComponent.unFocusImg_ = null;
						if (currentComponent.property_ != null) {
							currentComponent.property_.clear();
						}
						currentComponent.property_ = null;
						currentComponent.parent_ = null;
						currentComponent.parentComponent_ = null;
						currentComponent.attributes_ = null;
					} else {
						release(currentView);
					}
				} else {
					break;
				}
			}
		}
	}

	@Override
	public void setContentView(View v) {
		// With more than one stacked action, the current tree is released before the new view
		// replaces it; the first page's tree is kept as it is.
		if (Component.ACTIONV != null && Component.ACTIONV.size() > 1) {
			View decorView = this.getWindow().getDecorView();
			release(decorView);
		}
		super.setContentView(v);
	}
}
