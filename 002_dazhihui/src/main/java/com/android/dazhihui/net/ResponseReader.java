package com.android.dazhihui.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads an HTTP answer body.
 */
public class ResponseReader {
	/**
	 * Reads to the end of the stream; null when the connection gave no stream (an error status).
	 */
	public static byte[] read(HttpURLConnection connection, InputStream in) throws IOException {
		if (in == null)
			return null;
		int length = connection.getContentLength();
		ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 1024);
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
