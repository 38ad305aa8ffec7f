/*
 * Downloads text from a fixed server address and stores it in the static BaseViewCopy.lastValue.
 * Any exception is only printed, leaving lastValue as it was.
 */
package com.ixdelor.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 获取服务器的文本信息
 */
final class ServerTextFetchRunnable implements Runnable {
	
	final BaseViewCopy copy;

	ServerTextFetchRunnable(BaseViewCopy baseView) {
		this.copy = baseView;
	}
	
	@Override
	public final void run() {
		try {
			URL url = new URL("http://203.0.113.10:8080/sim/gettn");
			URLConnection connection = url
					.openConnection();
			// 120000 ms is a two-minute connect timeout; no read timeout is set.
			connection.setConnectTimeout(120000);
			InputStream input = connection
					.getInputStream();
			try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Reads one byte at a time until read returns -1 at the end of the stream.
			while (true) {
				int i = input.read();
				if (i == -1)
					break;
				output.write(i);
			}
			// Bytes are decoded with the platform default charset.
			BaseViewCopy.lastValue = output.toString();
			output.close();
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
