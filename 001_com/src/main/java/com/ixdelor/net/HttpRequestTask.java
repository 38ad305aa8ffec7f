/*
 * Runs one HTTP request on a thread started by TaskQueue and reports progress to a Handler. A
 * public call stores the method, URL and body in fields and queues this instance. run then sends
 * what 0 at the start, what 2 with the response text or Bitmap, or what 1 with the exception, and
 * finally shuts the client down and tells TaskQueue it has finished. The fields are read only when
 * run starts, so submitting again on the same instance before then replaces the pending request.
 */
package com.ixdelor.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public final class HttpRequestTask implements Runnable {
	/** GET 请求。 **/
	private static final int GET = 0;

	/** POST 请求。 **/
	private static final int POST = 1;

	/** PUT 请求。 **/
	private static final int PUT = 2;

	/** DELETE 请求。 **/
	private static final int DELETE = 3;

	/** POST 表单请求。 **/
	private static final int POST_FORM = 4;

	/** 下载图片。 **/
	private static final int GET_IMAGE = 5;

	/** 消息处理器。 **/
	private Handler handler;

	/** 请求的 URL。 **/
	private String url;

	/** 保存请求方式。 **/
	private int requestType;

	/** 请求正文。 **/
	private String body;

	/** HTTP 客户端对象。 **/
	private HttpClient client;

	public HttpRequestTask() {
		// new Handler() binds to the calling thread's Looper, so this constructor needs a thread
		// that has one, such as the main thread.
		this(new Handler());
	}

	public HttpRequestTask(Handler handler) {
		this.handler = handler;
	}

	/** 提交任务 **/
	private void submit(int requestType, String url, String body) {
		this.requestType = requestType;
		this.url = url;
		this.body = body;
		TaskQueue.getInstance().execute(this);
	}

	/** 下载文本 **/
	private void readResponse(HttpEntity entity) throws IOException {
		// Decodes with the platform default charset and joins lines without separators, so a body
		// "a\nb" arrives as "ab".
		BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
		String line, result = "";
		try {
			while ((line = reader.readLine()) != null) {
				result += line;
			}
		} finally {
			reader.close();
		}
		Message msg = Message.obtain(handler, 2, result);
		handler.sendMessage(msg);
	}

	/**
	 * Get 请求。
	 * 
	 * @param url
	 *            服务器地址。
	 */
	public void get(String url) {
		submit(GET, url, null);
	}

	/**
	 * POST 表单请求。
	 * 
	 * @param url
	 *            服务器地址。
	 * @param body
	 *            客户号，以 cusid 表单字段提交。
	 */
	public void postForm(String url, String body) {
		submit(POST_FORM, url, body);
	}

	/** 线程逻辑。 **/
	@Override
	public void run() {
		// The start notice goes out before any network work, so it arrives even when the request
		// later fails.
		handler.sendMessage(Message.obtain(handler, 0));
		client = new DefaultHttpClient();

		// 客户端超时，25秒
		HttpConnectionParams.setSoTimeout(client.getParams(), 25000);
		try {
			HttpResponse response = null;

			switch (requestType) {
			case GET:
				response = client.execute(new HttpGet(url));
				break;

			case POST:
				HttpPost post = new HttpPost(url);
				StringEntity reqEntity = new StringEntity(body);
				post.setEntity(reqEntity);
				response = client.execute(post);
				break;

			case PUT:
				HttpPut put = new HttpPut(url);
				StringEntity putEntity = new StringEntity(body);
				put.setEntity(putEntity);
				response = client.execute(put);
				break;

			case DELETE:
				response = client.execute(new HttpDelete(url));
				break;

			case POST_FORM:
				HttpPost request = new HttpPost(url);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// 客户号
				list.add(new BasicNameValuePair("cusid", body));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(list, "utf-8");
				request.setEntity(formEntity);
				// 设置超时时间为3秒
				HttpConnectionParams.setSoTimeout(client.getParams(), 3000);
				response = this.client.execute(request);
				break;

			case GET_IMAGE:
				response = client.execute(new HttpGet(url));
				HttpEntity entity = response.getEntity();
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeStream(new BufferedHttpEntity(entity).getContent());
				Message msg = Message.obtain(handler, 2, bitmap);
				handler.sendMessage(msg);
				break;
			}
			// 判断是否是下载图片
			if (requestType < GET_IMAGE) {
				readResponse(response.getEntity());
			}
		} catch (Exception e) {
			// Any exception becomes what 1. The HTTP status is not examined, so an error page is
			// delivered as what 2 text.
			Message msg = Message.obtain(handler, 1, e);
			handler.sendMessage(msg);
		}
		// Reached after success or after a caught failure, which lets TaskQueue start the next
		// pending task.
		client.getConnectionManager().shutdown();
		TaskQueue.getInstance().finish(this);
	}
}
