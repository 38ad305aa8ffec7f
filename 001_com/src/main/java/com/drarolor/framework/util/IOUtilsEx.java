/*
 * Downloads a URL with a GET on a new DefaultHttpClient and copies the response body into the
 * caller's stream. It returns IOUtils.copy's byte count, or -1 on an IOException. The finally
 * block consumes the entity, closes both streams and shuts the client down, so os is closed even
 * after success.
 */
package com.drarolor.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
* 类描述：对IOUtils工具的扩展,通过get方式达到直接读取Url的流
 */
public class IOUtilsEx extends IOUtils{

	/**
	 * 通过get请求读取url内容并写入输出流，结束后关闭输出流
	 * @param url
	 * @param os
	 * @return 复制的字节数，出错时为-1
	 */
	public static int copyUrl(final String url, final OutputStream os) {
		
        InputStream is = null;
        DefaultHttpClient httpClient= new DefaultHttpClient();
        HttpGet httpGet= new HttpGet(url);
        HttpResponse httpResponse;
        HttpEntity entity = null;
		try{
			
	        // The status code is not checked, so the body of an error page is copied like any
	        // other.
	        httpResponse = httpClient.execute(httpGet);
	        entity = httpResponse.getEntity();
			is   = entity.getContent();
			return IOUtils.copy(is, os);
		}catch (IOException e) {
			return -1;
		} finally {
			try{
				if(entity != null){
					entity.consumeContent();
				}
			}catch(IOException e){}
			closeQuietly(is);
			closeQuietly(os);
			httpClient.getConnectionManager().shutdown();
		}
	}
}
