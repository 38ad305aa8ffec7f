package com.zalnolia.tools.httpconnect;

public final class HttpManager$NoGatewayException extends Exception {

	public HttpManager$NoGatewayException(String message) {
		super(message);
	}
}
