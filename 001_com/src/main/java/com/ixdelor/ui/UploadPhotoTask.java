/*
 * Wait-dialog task that compresses an image to Base64, splits it into chunks and posts each chunk
 * encrypted to the url, then on success decrypts the last reply and adds a photo entry via
 * AddPhotoItemRunnable.
 */
package com.ixdelor.ui;

import com.ixdelor.common.AppContext;
import com.ixdelor.model.SessionInfo;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

final class UploadPhotoTask extends WaitDialog.Task {

	final private String	url;

	final private String	sourcePath;

	String				response	= null;

	UploadPhotoTask(final EMPView view, final String sourcePath, final String url) {

		super(0);
		this.view = view;
		this.sourcePath = sourcePath;
		this.url = url;
	}

	final EMPView	view;

	@Override
	public final void onSuccess(WaitDialog dialog) {

		try {
			String decrypted = AESCipher.decrypt(response, AESCipher.serverKey_, AESCipher.serverIv_);
			JSONObject json = new JSONObject(decrypted);
			SessionInfo item = new SessionInfo();
			item.setToken(json.getString("name"));
			item.setUserId(json.getString("time"));
			view.runOnUiThread(new AddPhotoItemRunnable(this, item));
		}
		catch (Exception e) {
			view.handleResponseError(e.getMessage());
		}
		super.onSuccess(dialog);
	}

	@Override
	public final void run(WaitDialog dialog) throws Exception {

		// 先转为Base64，再进行切分操作
		String base64Str = view.compressImageToBase64(sourcePath);
		Map<Integer, String> chunks = view.splitBase64Chunks(base64Str);

		// 生成uploadId（六位随机数）
		double random = Math.random();
		int uploadId = (int) (random * 1000000);
		// Values below 100000 fall back to 0, e.g. random 0.042 gives 42000, so uploadId becomes
		// 0, while 0.5 gives 500000.
		if ((uploadId < 100000) || (uploadId >= 1000000)) {
			uploadId = 0;
		}

		// Chunks are read by index 0 to size-1, so the map must be keyed that way; only the last
		// chunk's reply is kept in response.
		for (int i = 0; i < chunks.size(); i++) {
			view.currentChunk = i + 1;
			String rawRequest = "&total=" + chunks.size() + "&count=" + view.currentChunk + "&uploadId="
					+ uploadId + "&picture=" + Utils.escapeURIComponent((chunks.get(i)).toString());
			String encryptedRequest = AESCipher.encrypt(rawRequest, AESCipher.clientKey_, AESCipher.clientIv_);
			AppContext app = AppContext.getInstance();
			response = (String) app.httpManager.sendPostRequest(url, encryptedRequest, null, null, null);
		}

		// An invalid final reply sets response to null, which onSuccess then passes to decrypt.
		if (!EMPView.isValidResponse(response)) {
			response = null;
		}
	}
}
