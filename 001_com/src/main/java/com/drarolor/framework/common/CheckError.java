package com.drarolor.framework.common;

/**
 * @Description: 校验错误处理类
 */
public abstract class CheckError {
	/** 数据不完整错误码 **/
	public static final int ERROR_DATA_NOT_FULL = 1;
	/** 识别失败错误码 **/
	public static final int ERROR_ASR_NOT_RECOGNITION = 2;
	/** 该步骤是否通过 **/
	private boolean success = false;
	/** 错误码,对应上面定义的错误码 ***/
	private int errorCode = -1;

	/***
	 * 
	 * @Title: initError
	 * @Description: 初始化错误信息
	 * @param success 是否成功
	 * @param errorCode 错误码
	 * @param msg 提示语
	 * @return: void
	 */
	public abstract void initError(boolean success, int errorCode, String msg);

	/***
	 * 
	 * @Title: getErrMessge
	 * @Description: 返回对应提示语
	 * @param errorCode 错误码
	 * @return: String
	 */
	public String getErrMessge(int errorCode) {
		// Codes other than the two constants, including the initial -1, map to an empty string
		// rather than null.
		String errorStr = "";
		switch (errorCode) {
		case ERROR_DATA_NOT_FULL:
			errorStr = "数据不完整";
			break;
		case ERROR_ASR_NOT_RECOGNITION:
			errorStr = "数据采集失败";
			break;
		}
		return errorStr;
	}

	/**
	 * Starts false with code -1 until a subclass sets them, typically through initError.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
