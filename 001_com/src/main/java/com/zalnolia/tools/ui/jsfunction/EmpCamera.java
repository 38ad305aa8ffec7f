/*
 * Opens the system camera to take a photo into a timestamped JPEG in an emppic folder at the SD
 * card root. When no SD card is present it shows a toast instead.
 */
package com.zalnolia.tools.ui.jsfunction;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.zalnolia.tools.ui.LPWebView;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.util.Date;

public class EmpCamera {
	final String UNKNOWN_ERROR = "1";
	final String NOT_SUPPORT_ERROR = "2";

	public String imgPath = "";

	public EmpCamera() {
	}

	/**
	 * 打开相机.
	 * 
	 * @param webView
	 *            WebView对象
	 * @param callbackFuncName
	 *            回掉函数.
	 */
	public void open(LPWebView.MyLPWebView webView, String callbackFuncName) {
		try {
			if (Utils.isSDCardExists()) {
				// Names the file from the local time, to the second.
				String imgFileName = DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()).toString() + ".jpg";
				StringBuilder sb = new StringBuilder();
				sb.append(Utils.getSDCardRoot());
				sb.append("emppic/");
				sb.append(imgFileName);
				imgPath = sb.toString();
				File out = new File(imgPath);
				if (!out.exists()) {
					// Creates the emppic directory if needed so the camera app can write the file.
					out.getParentFile().mkdirs();
				}
				Uri uri = Uri.fromFile(out);
				Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Request code 1001 identifies this capture in the activity's result. imgPath
				// keeps the target path after this call returns.
				Utils.getActivity().startActivityForResult(openCamera, 1001);
			} else {
				Toast.makeText(webView.getContext(), "SDCard不存在,相机功能暂时无法使用!", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Utils.printException(e);
		}

	}

}
