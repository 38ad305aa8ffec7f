/*
 * Reads response JSON from a stream into a Response with Gson, and expands answer text:
 * $(key:default) becomes a SharedPreferences value, and a <<...>> block is kept only if every
 * placeholder inside it resolved to a non-empty value.
 */
package com.drarolor.framework.api;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 解析返回给终端的JSON数据
 */
public class JsonUtils {


	public static final String TAG = "JsonUtils";


	/**
	 * 解析JSON返回值
	 *
	 * @param stringStream 字符串流
	 * @return {@link Response}，解析失败时返回 null
	 */
	public static Response parserWordAnswerXml(InputStream stringStream) {
		Response info = null;
		InputStreamReader reader = null;
		try {
			Gson gson = new Gson();
			reader = new InputStreamReader(stringStream);
			// Any parse exception returns null, and the reader is closed in finally either way,
			// which also closes the wrapped stream.
			info = gson.fromJson(reader, Response.class);
		} catch (Exception e) {
			Log.e(TAG, "JSON 数据解析失败", e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}
	/**
	 * For example, when k has no value, "a<<x$(k)>>b" gives "ab", and when k is 1 it gives "ax1b";
	 * answer must not be null.
	 */
	public static String replaceContent(String answer) {
		int textLength = answer.length();
		StringBuilder nomal = new StringBuilder();
		StringBuilder config = null;
		StringBuilder elemKey = null;
		for(int i = 0;i < textLength;i++) {
			char ch = answer.charAt(i);
			if(ch == '$' && i < textLength-1 && answer.charAt(i+1) == '(') {
				++i;
				elemKey = new StringBuilder();
			}else if(ch == ')') {
				if(elemKey != null) {
					String key = elemKey.toString();
					String def = "";
					// Text after the first colon is the default; a colon at position 0 leaves the
					// whole text as the key.
					int pos = key.indexOf(":");
					if(pos>0) {
						def = key.substring(pos+1);
						key = key.substring(0, pos);
					}
					SharedPreferences preferences = XIAOIApplication.getInstance().getSharedPreferencesByKeyData(key);
					String value = preferences.getString(key, def);
					// An empty value inside a <<...>> block resets the block to a leading \0, so
					// later appends cannot make it valid again.
					if(value != null && value.length() > 0) {
						if(config != null)
							config.append(value);
						else 
							nomal.append(value);
					}else if(config != null){
						//配置未能取到值，则将整个配置标记为无效
						config = new StringBuilder("\0");
					}
					elemKey = null;
				} else {
					 nomal.append(')');
				}
			} else if(ch == '<' && i < textLength-1 && answer.charAt(i+1) == '<') {
				++i;
				config = new StringBuilder();
			} else if(ch == '>' && i < textLength-1 && answer.charAt(i+1) == '>') {
				//如果配置集不为空，且配置集中第一个字符不是'\0',则说明配置有效
				if(config != null && config.length() > 0 && config.charAt(0) != '\0')
					nomal.append(config);
				// A ">>" outside any block still consumes both characters and adds nothing.
				config = null;
				++i;
			} else if(elemKey != null) {
				elemKey.append(ch);
			} else if(config != null) {
				config.append(ch);
			} else {
				nomal.append(ch);
			}
		}
		return nomal.toString();
	}
}
