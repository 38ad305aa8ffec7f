package com.zalnolia.tools.httpconnect;

/**
 * 解析结果是空数据的异常
 */
public final class HttpManager$EmptyResultException extends Exception {

	public HttpManager$EmptyResultException(String message) {
		super(message);
	}
}
