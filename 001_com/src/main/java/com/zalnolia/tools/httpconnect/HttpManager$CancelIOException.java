package com.zalnolia.tools.httpconnect;

import java.io.IOException;

/**
 * 用户取消任务产生的异常
 */
public final class HttpManager$CancelIOException extends IOException {

	public HttpManager$CancelIOException(String detailMessage) {
		super(detailMessage);
	}
}
