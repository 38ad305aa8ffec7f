/*
 * Holds a parsed Response answer together with the success flag and error code inherited from
 * CheckError.
 */
package com.drarolor.framework.api;

import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.common.CheckError;

/**
 * 提问数据信息以及错误信息信息
 * @Title: AskDataInfo.java
 * @Package com.drarolor.framework.api
 */
public class AskDataInfo extends CheckError {
	private	Response	answer;

	public Response getAnswer() {
		return answer;
	}
	
	/**
	 * Passes only the success flag and error code to the superclass setters; errorMessage is not
	 * used here.
	 */
	@Override
	public void initError(boolean success, int errorCode, String errorMessage) {
		super.setSuccess(success);
		super.setErrorCode(errorCode);
	}

	public void setAnswer(Response answer) {
		this.answer = answer;
	}
	
}
