/*
 * Carries only the success flag and error code from CheckError; the type parameter T is not used
 * in this class.
 */
package com.drarolor.framework.api;

import com.drarolor.framework.common.CheckError;

/**
 * Json 数据信息信息
 * @Title: AskDataInfoJson.java
 * @Package com.drarolor.framework.api
 */
public class AskDataInfoJson <T> extends CheckError {
	@Override
	public void initError(boolean success, int errorCode, String errorMessage) {
		super.setSuccess(success);
		super.setErrorCode(errorCode);
	}
}
