/*
 * Sends HTTP requests through Apache HttpClient and reduces every outcome to one string.
 * doWrapedHttp unpacks positional string arguments. doHttp builds a fresh client with the chosen
 * timeouts, runs realDo, always shuts the client down and turns any exception into "-1". realDo
 * picks how to send a POST from a prefix of the body: form fields, a file upload with headers, or
 * a text/xml string. It then maps the status: 200 gives the body, 403, 404 and 500 give their code
 * as text, and 400 gives an error header or the body. hasInternet and openHttpURLConnection stand
 * apart from this path.
 */
package com.drarolor.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
* 类描述：Http请求工具
 */
public class HttpUtil {
	public static final String HTTP_POST = "HTTP_POST";
	public static final String HTTP_GET = "HTTP_GET";
	public static final String TAG = "HttpUtil";
	public static final String UTF8_ENCODING = "UTF-8";			// utf8编码格式
	public static final String GB2312_ENCODING = "GB2312";		// gb2312编码格式
	
	/**
	 * These are used by getHttpClient() and as the doWrapedHttp defaults when no timeout arguments
	 * are passed. openHttpURLConnection applies only the connection value.
	 */
	private static int HTTP_CONNECTION_TIMEOUT = 60 * 1000;		// http连接时间
	private static int SOCKET_TIMEOUT = 60 * 1000;				// socket连接时间
	

	/**
	 * Uses the 60-second defaults and UTF-8. POST is chosen only when method equals HTTP_POST
	 * exactly; any other value, null included, sends a GET.
	 */
	public static String doHttp(String url, String requestBody,String method){
		// http默认使用UTF8格式
		String establishedEncode = UTF8_ENCODING;
		String returnData = "";
		HttpClient httpClient = null;
		try{
			httpClient = getHttpClient();
			returnData = realDo(url, requestBody, method,establishedEncode,httpClient);
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, "http通讯异常："+ e.getMessage());
			// Any failure, including a parse error inside realDo, collapses to "-1", which
			// HttpRequestAsynTask treats as a network error.
			returnData =  "-1";
		}finally{
			if(httpClient != null){
				// Shutting down the connection manager frees the connection, so each call builds
				// and discards its own client.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return returnData;
	}
	
	
	/**
	 * 
	* 方法描述：http请求工具
	* @param connTimeoutMillis 连接超时设定,整形，单位为毫秒，例如1秒写为1000
	* @param readTimeoutMillis 读取超时设定,整形，单位为毫秒
	* @param url 请求的url
	* @param requestBody 请求的body
	* @param method 请求的方法
	* @param encoding 请求的编码格式
	* @return 响应内容，网络异常时为"-1"
	 */
	public static String doHttp(int connTimeoutMillis, int readTimeoutMillis, String url,String requestBody,String method,String encoding){
		String returnData = "";
		HttpClient httpClient = null;
		try{
			httpClient = getHttpClient(connTimeoutMillis,readTimeoutMillis);
			returnData = realDo(url, requestBody, method,encoding,httpClient);
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, "http通讯异常："+ e.getMessage());
			returnData =  "-1";
		}finally{
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return returnData;
	}
	
	/**
	 * 
	* 方法描述：http请求入口
	* @param args:http请求的参数
	* @param 1:请求的url
	* @param 2:请求的body
	* @param 3:指定请求的编码格式
	* @param 4:指定请求的方法
	* @param 5:指定请求的连接超时时间
	* @param 6:指定请求的读取超时时间
	* @return
	 */
	public static String doWrapedHttp(Context context,String... args){
		// 组装参数
		if(args.length < 2){
			// args[0] (url) and args[1] (body) are required. This exception is thrown before any
			// try block and reaches the caller.
			throw new IllegalArgumentException("参数个数不正确");
		}
		// 参数
		String encoding = UTF8_ENCODING;
		String requestBody = "";
		String requestUrl = args[0].trim();
		Log.d(TAG, "url=" + requestUrl);
		String requestMethod = HTTP_POST;
		int connTimeout = HTTP_CONNECTION_TIMEOUT;
		int readTimeout = SOCKET_TIMEOUT;
		
		requestBody = args[1];
		Log.d(TAG, "请求=" + requestBody);
		// When an optional argument is absent, reading it throws ArrayIndexOutOfBoundsException; a
		// non-numeric timeout throws NumberFormatException. Either is swallowed and the default
		// stays. For example, {url, body, "GBK"} sends a POST in GBK with 60000 ms timeouts.
		try{
			encoding = args[2];
		}catch(Exception e){}
		try{
			requestMethod = args[3];
		}catch(Exception e){}
		try{
			connTimeout = Integer.valueOf(args[4]);
		}catch(Exception e){}
		try{
			readTimeout = Integer.valueOf(args[5]);
		}catch(Exception e){}
		
		String returnData =  doHttp(connTimeout , readTimeout ,requestUrl,requestBody,requestMethod,encoding);
		Log.d(TAG,"响应=" + returnData);
		return returnData;
	}
	
	/**
	 * Returns the connection unopened, with only the connect timeout set. A URL whose connection
	 * is not an HttpURLConnection makes the cast throw ClassCastException.
	 */
	public static HttpURLConnection openHttpURLConnection(String httpUrl) throws IOException{
		  URL url= new URL(httpUrl);
		  URLConnection con=url.openConnection();
		  con.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
		  return (HttpURLConnection)con;
	}
	
	/**
	 * 
	* 方法描述：获取http连接客户端
	* @return
	 */
	public static HttpClient getHttpClient(){
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        return new DefaultHttpClient(httpParameters);
	}
	
	/**
	 * 
	* 方法描述：获取自定义超时时间的http请求
	* @param connTimeoutMillis:连接超时时间
	* @param readTimeoutMillis:读取超时时间
	* @return
	 */
	public static HttpClient getHttpClient(int connTimeoutMillis,int readTimeoutMillis ){
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connTimeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, readTimeoutMillis);
        return new DefaultHttpClient(httpParameters);
}
	
	/**
	 * 判断是否有网络
	 * @param ctx
	 * @return
	 */
	public static boolean hasInternet(Context ctx){
        boolean flag = false;
        if(ctx == null){
        	return flag;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取活动网络连接信息  
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both branches set true, so roaming does not change the result. Only a null context, no
        // active network or a disconnected one gives false.
        if (info != null && info.isConnected()) {
            if (info.isRoaming()) {
                // 判断是否是手机在漫游状态  
                flag = true;
            } else {
                flag = true;
            }
        }
        return flag;
	}
	
	/**
	 * These match the marker in any case, only at the start, since realDo strips a fixed length
	 * ("STREAM:" 7, "FORM:" 5).
	 */
	private static boolean isFileStream(String request) {
		if (request.toUpperCase().startsWith("STREAM:")) {
			return true;
		}
		return false;
	}
	
	/**
	 * A null POST body throws here, and doHttp reports that as "-1".
	 */
	private static boolean isFormRequest(String request) {
		if (request.toUpperCase().startsWith("FORM:")) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 
	* 方法描述：http请求实体方法
	* @param url
	* @param requestBody
	* @param method
	* @param encoding
	* @param httpClient
	* @return
	 */
	private static String realDo(String url, String requestBody, String method,String encoding,HttpClient httpClient) throws Exception{
		HttpResponse response;
		String returnData = "";
		// The body format is chosen by prefix: "FORM:" is checked before "STREAM:", and anything
		// else is sent as a text/xml string.
		if (HTTP_POST.equals(method)) {
			HttpPost httpPost = new HttpPost(url);
			if (isFormRequest(requestBody)) {
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            // Drops the 5-character marker whatever its case. Example: "FORM:a=1;b=x y" gives
	            // the pairs a→"1" and b→"x y". A segment without "=" gets an empty value, and
	            // "k=a=b" keeps only "a".
	            String postParas = requestBody.substring(5);
				// s is built only for the log line. The body actually sent is encoded from params
				// by UrlEncodedFormEntity.
				StringBuffer s = new StringBuffer();
				String[] pairs = postParas.split(";");
				Log.d(TAG,"组装form请求：");
				for (int i = 0; i < pairs.length; i++) {	//构造子段名称参数对组成的列表
					String key = pairs[i].split("=")[0];
					String value = "";
					if(pairs[i].split("=").length > 1){
						value = pairs[i].split("=")[1];
					}
					Log.d(TAG,key + "=" + value);
					if (i != 0) {
						s.append("&" + key    + "=" + URLEncoder.encode(value, encoding));
					} else {
						s.append(key + "=" + URLEncoder.encode(value, encoding));
					}
					NameValuePair param = new BasicNameValuePair(key, value);
					params.add(param);
				}
				Log.d(TAG,"编码后的请求：" + s.toString());
				HttpEntity entity = new UrlEncodedFormEntity(params,
						encoding);
				httpPost.setEntity(entity);
			} else {
				if (isFileStream(requestBody)) {
					String filePath = "";
					String contentType = "text/xml";
					int multipatBeginIndex = 0;
					int multipatEndIndex = 0;
					// Expected layout after the 7-character marker:
					// "[#path,contentType#][#key=value;key=value#]". Example:
					// "STREAM:[#/data/a.spx,audio/x-speex#][#X-A=1;X-B=2#]" uploads that file as
					// audio/x-speex with the headers X-A and X-B.
					String request = requestBody.substring(7);
					multipatBeginIndex = request.indexOf("[#");
					multipatEndIndex = request.indexOf("#]");
					if (-1 != multipatBeginIndex && -1 != multipatEndIndex) {
						String filePathStr = request.substring(
								multipatBeginIndex + 2, multipatEndIndex);
						String[] strs = filePathStr.split(",");
						// With fewer than two comma-separated fields, filePath stays empty, so the
						// file check below fails.
						if (2 <= strs.length) {
							filePath = strs[0];
							contentType = strs[1];
						}

						Log.i(TAG, "准备上传文件,文件路径:" + filePath);
						File file = new File(filePath);
						// If the file is missing, no headers or entity are added, and the POST is
						// still executed without a body.
						if (file.exists()) {
							// Once the file exists, the second [#...#] block is required. Without
							// it, substring receives -1 indexes and throws, which doHttp reports
							// as "-1".
							request = request.substring(multipatEndIndex + 2);
							multipatBeginIndex = request.indexOf("[#");
							multipatEndIndex = request.indexOf("#]");

							strs = request.substring(multipatBeginIndex + 2,
									multipatEndIndex).split(";");
							for (int i = 0; i < strs.length; i++) {
								String key = strs[i].split("=")[0];
								String value = "";
								if(strs[i].split("=").length > 1){
									value = strs[i].split("=")[1];
								}
								Log.i("TAG", "++++++header[" + key + "][" + value
										+ "]");
								// Keys are trimmed but values are not, so "X-A= 1" sends the value
								// " 1".
								httpPost.addHeader(key.trim(), value);
							}
							FileEntity reqEntity = new FileEntity(file,
									contentType);
							httpPost.setEntity(reqEntity);
						}
					}
				} else {
					StringEntity requestEntity = new StringEntity(requestBody, encoding);
					requestEntity.setContentType("text/xml");
					httpPost.setEntity(requestEntity);
				}
			}
			response = httpClient.execute(httpPost);

		} else {
			// GET ignores requestBody entirely.
			HttpGet httpGet = new HttpGet(url);
			response = httpClient.execute(httpGet);
		}
		// The status is folded into the returned string, so a 200 reply whose body is exactly
		// "403" looks the same to callers as a real 403.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream inputStream = null;
			inputStream = response.getEntity().getContent();
			returnData = IOUtilsEx.toString(inputStream, encoding);
		} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
            Log.e(TAG, url + ": Forbidden ");
            returnData =  "403";
        }  else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
        	Log.e(TAG, url + ": Not Found ");
            returnData =  "404";
        }  else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            Log.e(TAG, url + ": Server Internal Error ");
            returnData =  "500";
        }  else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST){	// client error
        	// For 400, the X-ERRORCODE header value is preferred; the body is read only when that
        	// header is absent.
        	Header errorCodeHeader = response.getFirstHeader("X-ERRORCODE");
        	if(errorCodeHeader != null){
        		returnData = errorCodeHeader.getValue();
        	}else{
        		// 没有返回标志头
        		InputStream inputStream = null;
    			inputStream = response.getEntity().getContent();
    			returnData = IOUtilsEx.toString(inputStream, encoding);
        	}
        } else {
			Log.e(TAG, url + ":http错误："
					+ response.getStatusLine().getStatusCode());
			// Any other status yields "", which matches an empty 200 body.
			returnData = "";
		}
		return returnData;
		
	}
}
