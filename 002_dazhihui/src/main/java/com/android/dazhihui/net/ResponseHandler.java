package com.android.dazhihui.net;

/**
 * The owner of an HttpWorker's results (NetConfig), which it collects with takeResponse/takeError.
 */
public interface ResponseHandler {
}
