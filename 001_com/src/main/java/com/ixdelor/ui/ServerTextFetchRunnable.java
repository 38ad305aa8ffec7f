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

	ServerTextFetchRunnable(BaseViewCopy paramOutter) {
		this.copy = paramOutter;
	}
	
	@Override
	public final void run() {
		// Blocking network read, so it must run off the main thread. The reply lands in the static
		// BaseViewCopy.lastValue, which keeps its old value if any step throws.
		try {
			URL localURL = new URL("http://203.0.113.10:8080/sim/gettn");
			URLConnection localURLConnection = localURL
					.openConnection();
			// Connect timeout is 120000 ms, which is two minutes. No read timeout is set.
			localURLConnection.setConnectTimeout(120000);
			InputStream localInputStream = localURLConnection
					.getInputStream();
			try {
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			while (true) {
				// Reads one byte at a time until end of stream. toString() decodes with the
				// platform default charset.
				int i = localInputStream.read();
				if (i == -1)
					break;
				localByteArrayOutputStream.write(i);
			}
			BaseViewCopy.lastValue = localByteArrayOutputStream.toString();
			localByteArrayOutputStream.close();
			} finally {
				localInputStream.close();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
