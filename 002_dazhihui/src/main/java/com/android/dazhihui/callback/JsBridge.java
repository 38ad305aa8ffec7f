package com.android.dazhihui.callback;

/**
 * The object the scripts of a page shown in a WebViewCtrl reach under the name "click".
 */
public class JsBridge {
}
