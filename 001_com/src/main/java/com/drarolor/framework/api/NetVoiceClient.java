/*
 * Calls remote speech and question-answer services over HTTP and reports each outcome as a map
 * instead of throwing. sendVoiceData posts audio and returns recognized text under "word".
 * sendWordForVoice posts text and returns synthesized audio under "voice". The two
 * getWordAnswerInfo variants post a form-encoded question and return the parsed XML or JSON answer
 * under "WordAnswer". These four always set "success" and, on failure, "errMsg" and sometimes
 * "errCode". getContent and requestServerVelocityTest are standalone helpers; the velocity test
 * stores its socket in the one static field that each call overwrites.
 */
package com.drarolor.framework.api;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.api.voice.WordAnswer;
import com.drarolor.framework.common.spellindex.util.StringUtil;
import com.drarolor.framework.util.AppConfig;
import com.drarolor.framework.util.DeviceInfoUtils;
import com.drarolor.framework.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * 调用接口
 */
public class NetVoiceClient {
	/**
	 * Charset used to decode recognized text, to encode synthesis text and to size the question
	 * form bodies.
	 */
	public static final String HTTP_NET_ENCODING = "GBK"; // HTTP传输数据的字符编码
	/** 语音压缩方式 */
	public static final int VOICE_COMPRESS_TYPE = 2;
	/** HTTP 连接超时时间 */
	public static final int HTTP_CONNECT_TIME_OUT = 3 * 1000;
	/** HTTP 读取数据超时时间 */
	public static final int HTTP_READ_TIME_OUT = 10 * 1000;
	/**
	 * Written by each requestServerVelocityTest call and closed in that call's finally block.
	 */
	private static Socket socket = null;
	private static final String TAG = "NetVoiceClient";

	/**
	 * 
	 * 传输语音到服务端
	 *
	 * @param voice 语音数据
	 * @param useRight 使用权限
	 * @return hashmap
	 * String
	 */
	public static Map<String, Object> sendVoiceData(byte[] voice, String useRight) {
		// Keys: "success" (Boolean) on every return, "word" on success, "errMsg" on failure, and
		// "errCode" only for timeouts (6) and thrown exceptions (2).
		Map<String, Object> result = new HashMap<String, Object>();
		boolean success = false;
		try {
			// The query is built without the host so that useRight can be appended first; useRight
			// goes in unencoded, e.g. platform P, device D and right R give
			// "recog?platform=P&userId=D&params=R".
			String url = "recog?platform="+AppConfig.CURRENT_PLATFORM+"&userId="+ DeviceInfoUtils.getInstance().getDeviceId();
			// 将使用权限添加到url
			if (useRight != null && !"".equals(useRight))
				url += "&params=" + useRight;
			url = "http://voice.example/" + url;
			URL pathurl = new URL(url);
			Log.d(TAG, "url:" + pathurl.toString());
			HttpURLConnection httpURLConn = (HttpURLConnection) pathurl
					.openConnection();
			httpURLConn.setDoOutput(true);
			httpURLConn.setDoInput(true);
			httpURLConn.setUseCaches(false);
			httpURLConn.setRequestMethod("POST");
			// The length header is the raw byte count, which matches the single write of the whole
			// array below.
			httpURLConn.setRequestProperty("Content-length", "" + voice.length);
			httpURLConn.setRequestProperty("Content-Type", "application/audio");
			// X-AUF declares the uploaded audio format and X-AUE the requested encoding.
			httpURLConn
					.setRequestProperty("X-AUF", "audio/L16;rate=16000");
			// 开启语音压缩
			httpURLConn.setRequestProperty("X-AUE", "speex");
			httpURLConn.setRequestProperty("Connection", "Keep-Alive");
			// Connect waits up to 3 s and each read up to 10 s; exceeding either throws
			// SocketTimeoutException, reported as errCode 6.
			httpURLConn.setConnectTimeout(HTTP_CONNECT_TIME_OUT);
			httpURLConn.setReadTimeout(HTTP_READ_TIME_OUT);
			OutputStream outputStrem = httpURLConn.getOutputStream();
			outputStrem.write(voice);
			outputStrem.close();
			// Reading the status sends the written body and waits for the server's reply.
			int responseCode = httpURLConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				// A 200 reply still counts as a failure when the X-SVR header is missing or empty;
				// that path sets errMsg but no errCode.
				String x_svr = httpURLConn.getHeaderField("X-SVR");
				if (x_svr == null || x_svr.length() <= 0) {
					result.put("errMsg", "获取数据有误,请检查网络是否受限");
					Log.e(TAG, "获取数据有误,请检查网络是否受限");
					success = false;
				} else {
					StringBuffer buffer = new StringBuffer();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpURLConn.getInputStream(),
									HTTP_NET_ENCODING));
					String line;
					// readLine drops line breaks, so a body "ab\ncd" becomes "abcd".
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
					// 关闭
					reader.close();
					result.put("word", buffer.toString());
					success = true;
				}

			} else {
				result.put("errMsg", "语音识别服务器异常,错误码:"
						+ responseCode);
				Log.e(TAG, "语音识别服务器异常,错误码:"
						+ responseCode);
				success = false;
			}
		} catch (SocketTimeoutException e) {
			result.put("errMsg", "网络连接超时，请稍后再试");
			result.put("errCode", 6);
			Log.e(TAG, "网络连接超时,请检查网络");
			success = false;
		} catch (Exception e) {
			result.put("errMsg", "语音识别失败 !");
			result.put("errCode", 2);
			Log.e(TAG, "语音识别失败,ERROR:" + e.getMessage());
			success = false;
		} finally {
			// Runs on every path, so callers can always read "success".
			result.put("success", success);
		}
		return result;
	}

	/**
	 * 
	 * 获取服务端发送回来的合成的语音
	 *
	 * @param word 待合成文本
	 * @return hashmap 
	 * byte[]
	 */
	public static Map<String, Object> sendWordForVoice(String word) {
		// Same map contract as sendVoiceData, but the payload is "voice" (byte[]) and the generic
		// failure code is 4.
		Map<String, Object> result = new HashMap<String, Object>();
		boolean success = false;
		HttpURLConnection httpURLConn = null;
		try {
			URL pathurl = new URL("http://voice.example/"
					+ "synth?platform="+AppConfig.CURRENT_PLATFORM+"&userId="+ DeviceInfoUtils.getInstance().getDeviceId());
			httpURLConn = (HttpURLConnection) pathurl
					.openConnection();
			httpURLConn.setDoOutput(true);
			httpURLConn.setDoInput(true);
			httpURLConn.setUseCaches(false);
			httpURLConn.setRequestMethod("POST");
			httpURLConn.setConnectTimeout(HTTP_CONNECT_TIME_OUT);
			httpURLConn.setReadTimeout(HTTP_READ_TIME_OUT);

			// A null word throws NullPointerException here, which ends in the generic catch with
			// errCode 4.
			byte[] wordBytes = word.getBytes(HTTP_NET_ENCODING); // 将字符串转化成byte数组
			httpURLConn.setRequestProperty("Content-length", "" + wordBytes.length);
			httpURLConn.setRequestProperty("Connection", "Keep-Alive");
			// Asks for 8 kHz audio with a female voice, encoded as speex.
			httpURLConn.setRequestProperty("X-AUF", "audio/L16;rate=8000");
			httpURLConn.setRequestProperty("X-AUT", "female");
			httpURLConn.setRequestProperty("X-AUE", "speex");
			OutputStream os = httpURLConn.getOutputStream();
			os.write(wordBytes);
			os.close();

			int responseCode = httpURLConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				String x_svr = httpURLConn.getHeaderField("X-SVR");
				if (x_svr == null || x_svr.length() <= 0) {
					result.put("errMsg", "获取数据有误,请检查网络是否受限");
					success = false;
				} else {
					InputStream is = httpURLConn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayOutputStream voiceBytes = new ByteArrayOutputStream(1024);

					// Copies the body in 1 KB chunks until read returns -1; a 2500-byte body is
					// written as 1024, 1024 and 452 bytes.
					int current = 0;
					byte[] readBuffer = new byte[1024];
					while ((current = bis.read(readBuffer)) != -1) {
						voiceBytes.write(readBuffer, 0, current);
					}
					bis.close();
					result.put("voice", voiceBytes.toByteArray());
					success = true;
				}

			} else {
				result.put("errMsg", "语音合成服务器异常,错误码:"
						+ responseCode);
				success = false;
			}
		}
		catch (SocketTimeoutException e) {
			result.put("errMsg", "网络连接超时，请稍后再试");
			result.put("errCode", 6);
			success = false;
		}  catch (Exception e) {
			result.put("errCode", 4);
			result.put("errMsg", "语音合成失败");
			success = false;
		} finally {
			// Releases the connection on every path, including timeouts and failed parses.
			if (httpURLConn != null) {
				httpURLConn.disconnect();
			}
			result.put("success", success);
		}
		return result;
	}

	/**
	 * Fetches a URL with GET and returns the body decoded as UTF-8, with "\n" appended after each
	 * line, so "a\nb" comes back as "a\nb\n". A response without an entity yields "". Connect
	 * waits 3 s and reads wait 5 s. Any failure propagates unchanged and undeclared through
	 * rethrow.
	 */
	public static String getContent(String urlString) {
		StringBuilder sb = new StringBuilder();
		String line;
		BufferedReader br;
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECT_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpGet get = new HttpGet(urlString);
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				br = new BufferedReader(new InputStreamReader(
						entity.getContent(), "UTF-8"), 8192);
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				br.close();
			}
		} catch (Exception e1) {
			// rethrow never returns; the throw keyword only tells the compiler that this path ends
			// here.
			throw rethrow(e1);
		} finally {
			// Shuts down the client created for this call on every path, so each call builds a
			// fresh client.
			client.getConnectionManager().shutdown();
		}
		return sb.toString();
	}

	/**
	 * Sends a minimal GET to a fixed host on port 80 and logs up to four reply lines. Returns 0
	 * when the exchange finishes and -1 when the host cannot be resolved or any I/O step fails,
	 * including a read that exceeds the 10 s timeout.
	 */
	public static long requestServerVelocityTest(URL url) {
		long latency = -1L;
		try {
			socket = new Socket("www.baidu.com", 80);
			socket.setSoTimeout(HTTP_READ_TIME_OUT);
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			StringBuffer htmlBuffer = new StringBuffer().append("GET /")
					.append("index.html").append("\r\n").append("Host: ")
					.append("www.baidu.com").append("\r\n\r\n");
			out.write(htmlBuffer.toString().getBytes());
			out.flush();
			byte[] bytes = new byte[1000];
			// This raw read consumes up to 1000 bytes, so the reader below starts after whatever
			// it took.
			in.read(bytes);
			InputStreamReader isrStream = new InputStreamReader(in);
			BufferedReader brReader = new BufferedReader(isrStream);
			String line1 = brReader.readLine();

			// Each string carries all earlier lines, so line4 holds four lines joined; a line read
			// after end of stream is appended as "null".
			String line2 = line1 + brReader.readLine();
			String line3 = line2 + brReader.readLine();
			String line4 = line3 + brReader.readLine();
			Log.d(TAG, "测试ping返回结果:" + line4);
			latency = 0L;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return latency;
	}

	/**
	 * 
	 * 获取智能回答内容
	 *
	 * @param resquestText
	 * @return hashmap
	 * String
	 */
	public static Map<String, Object> getWordAnswerInfo(String resquestText) {
		// Same map contract as sendVoiceData, with "WordAnswer" on success and errCode 3 for
		// generic failures. The body is a form string, e.g.
		// "question=hi&platform=P&userId=D&ver=100&format=xml&state=T", where only the question is
		// URL-encoded (as UTF-8) and the state token is added only when it is non-empty.
		Map<String, Object> content = new HashMap<String, Object>();
		boolean success = false;
		try {
			String state = XIAOIApplication.getInstance().getServerToken();
			StringBuffer url = new StringBuffer().append("question=").append(URLEncoder.encode(resquestText, "UTF-8")).append("&platform="+AppConfig.CURRENT_PLATFORM+"&userId="+ DeviceInfoUtils.getInstance().getDeviceId())
					.append("&ver=").append("100").append("&format=").append("xml");
			if (state != null && !"".equals(state)) {
				url.append("&state=").append(state);
			}
			URL pathurl = new URL(AppConfig.HTTP_URL + "/" + "ask");
			HttpURLConnection httpURLConn = (HttpURLConnection) pathurl
					.openConnection();
			httpURLConn.setDoOutput(true);
			httpURLConn.setDoInput(true);
			httpURLConn.setUseCaches(false);
			httpURLConn.setRequestMethod("POST");
			httpURLConn.setConnectTimeout(HTTP_CONNECT_TIME_OUT);
			httpURLConn.setReadTimeout(HTTP_READ_TIME_OUT);

			Log.i(TAG, "ASK" + "[REQUEST]" + "[PARAM:" + url + "]");
			// 将要发送的字符转换为字节数组
			byte[] bodyBytes = url.toString().getBytes(HTTP_NET_ENCODING);
			httpURLConn.setRequestProperty("Content-length", "" + bodyBytes.length);
			httpURLConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpURLConn.setRequestProperty("Connection", "Keep-Alive");

			OutputStream os = httpURLConn.getOutputStream();
			os.write(url.toString().getBytes());
			os.close();
			// Any status other than 200 yields a generic errMsg with no errCode.
			if (HttpURLConnection.HTTP_OK == httpURLConn.getResponseCode()) {

				String x_svr = httpURLConn.getHeaderField("X-SVR");
				if (x_svr == null || x_svr.length() <= 0) {
					content.put("errMsg", "获取数据有误,请检查网络是否受限");
					success = false;
				} else {
					InputStream in = httpURLConn.getInputStream();
					// Parser exceptions land in the generic catch and give errCode 3.
					WordAnswer wordAnswer = XmlUtils
							.parserWordAnswerXml(in);
					content.put("WordAnswer", wordAnswer);
					success = true;
				}
			} else {
				content.put("errMsg", "服务器异常,请稍后再试");
				Log.e(TAG, "服务器数据访问异常，请检查");
				success = false;
			}
		} catch (SocketTimeoutException ex) {
			content.put("errMsg", "网络连接超时，请稍后再试");
			content.put("errCode", 6);
			Log.e(TAG, "网络连接超时，请稍后再试");
			success = false;
		} catch (Exception e) {
			content.put("errMsg", "小乐智能回答失败");
			content.put("errCode", 3);
			Log.e(TAG, "智能回答失败,ERROR:" + e.getMessage());
			success = false;
		} finally {
			content.put("success", success);
		}
		return content;
	}
	
	/**
	 * Same request as getWordAnswerInfo but with format=json. The reply is parsed into a Response,
	 * which is stored under the same "WordAnswer" key, so the value's type depends on which
	 * variant the caller used.
	 */
	public static Map<String, Object> getWordAnswerInfoForJson(String resquestText){
		Map<String, Object> content = new HashMap<String, Object>();
		boolean success = false;
		try {
			String state = XIAOIApplication.getInstance().getServerToken();
			StringBuffer url = new StringBuffer().append("question=").append(URLEncoder.encode(resquestText, "UTF-8")).append("&platform="+AppConfig.CURRENT_PLATFORM+"&userId="+ DeviceInfoUtils.getInstance().getDeviceId())
					.append("&ver=").append("100").append("&format=").append("json");
			if (state != null && !"".equals(state)) {
				url.append("&state=").append(state);
			}
			URL pathurl = new URL(AppConfig.HTTP_URL + "/" + "ask");
			HttpURLConnection httpURLConn = (HttpURLConnection) pathurl
					.openConnection();
			httpURLConn.setDoOutput(true);
			httpURLConn.setDoInput(true);
			httpURLConn.setUseCaches(false);
			httpURLConn.setRequestMethod("POST");
			httpURLConn.setConnectTimeout(HTTP_CONNECT_TIME_OUT);
			httpURLConn.setReadTimeout(HTTP_READ_TIME_OUT);

			Log.i(TAG, "ASK" + "[REQUEST]" + "[PARAM:" + url + "]");
			// 将要发送的字符转换为字节数组
			byte[] bodyBytes = url.toString().getBytes(HTTP_NET_ENCODING);
			httpURLConn.setRequestProperty("Content-length", "" + bodyBytes.length);
			httpURLConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpURLConn.setRequestProperty("Connection", "Keep-Alive");

			OutputStream os = httpURLConn.getOutputStream();
			os.write(url.toString().getBytes());
			os.close();
			if (HttpURLConnection.HTTP_OK == httpURLConn.getResponseCode()) {

				String x_svr = httpURLConn.getHeaderField("X-SVR");
				if (x_svr == null || x_svr.length() <= 0) {
					content.put("errMsg", "获取数据有误,请检查网络是否受限");
					success = false;
				} else {
					InputStream in = httpURLConn.getInputStream();
					Response response = JsonUtils
							.parserWordAnswerXml(in);
					// A null response, or one with blank content, is stored unchanged and still
					// counts as success; only non-blank content passes through replaceContent.
					if(response != null && !StringUtil.isBlank(response.getContent())){
						String replaceContent = JsonUtils.replaceContent(response.getContent());
						response.setContent(replaceContent);
					}
					content.put("WordAnswer", response);
					success = true;
				}
			} else {
				content.put("errMsg", "服务器异常,请稍后再试");
				Log.e(TAG, "服务器数据访问异常，请检查");
				success = false;
			}
		} catch (SocketTimeoutException ex) {
			content.put("errMsg", "网络连接超时，请稍后再试");
			content.put("errCode", 6);
			Log.e(TAG, "网络连接超时，请稍后再试");
			success = false;
		} catch (Exception e) {
			content.put("errMsg", "小乐智能回答失败");
			content.put("errCode", 3);
			Log.e(TAG, "智能回答失败,ERROR:" + e.getMessage());
			success = false;
		} finally {
			content.put("success", success);
		}
		return content;
	}

	/**
	 * Runs one synthesis request and discards the result map.
	 */
	public static void main(String[] args) {
		new NetVoiceClient();

		try {
			sendWordForVoice("开心一笑,开心一笑,开心一笑");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 不声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, and T is inferred as RuntimeException at the call
		// site, so checked exceptions pass through without being declared or wrapped.
		throw (T) thrown;
	}
}
