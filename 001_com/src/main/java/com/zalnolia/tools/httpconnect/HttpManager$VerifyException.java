package com.zalnolia.tools.httpconnect;

import java.io.IOException;

public final class HttpManager$VerifyException extends IOException {

	public HttpManager$VerifyException(String detailMessage) {
		super(detailMessage);
	}
}
