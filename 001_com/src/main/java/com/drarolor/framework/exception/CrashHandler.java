package com.drarolor.framework.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.drarolor.framework.util.HttpUtil;
import com.drarolor.framework.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

/**
 * 崩溃日志：接管未捕获的异常，把设备信息和异常堆栈 POST 到崩溃日志地址，然后交还给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/** How long the crashing thread waits for the upload before handing on. */
	private static final long SEND_WAIT_MILLIS = 10 * 1000;

	private static CrashHandler instance = null;

	private Context context;
	private URL crashLogUrl;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Keeps the handler that was installed before and puts this one in its place.
	 */
	public void init(Context context, URL crashLogUrl) {
		this.context = context;
		this.crashLogUrl = crashLogUrl;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final String report = buildReport(thread, ex);
		Log.e(TAG, report);
		if (crashLogUrl != null) {
			// The upload runs on its own thread (the crash may be on the main thread, where
			// network access is refused) and is waited for at most SEND_WAIT_MILLIS.
			final String url = crashLogUrl.toString();
			Thread sender = new Thread(new Runnable() {
				public void run() {
					HttpUtil.doHttp(url, report, HttpUtil.HTTP_POST);
				}
			}, "CrashLogSender");
			sender.start();
			try {
				sender.join(SEND_WAIT_MILLIS);
			} catch (InterruptedException e) {
				Log.w(TAG, "崩溃日志提交被中断");
			}
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		if (context != null) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				sb.append("package=").append(pi.packageName).append('\n');
				sb.append("versionName=").append(pi.versionName).append('\n');
				sb.append("versionCode=").append(pi.versionCode).append('\n');
			} catch (Exception e) {
				Log.w(TAG, "读取版本信息失败：" + e.getMessage());
			}
		}
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
		sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("time=").append(System.currentTimeMillis()).append('\n');
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if (ex != null) {
			ex.printStackTrace(pw);
		}
		pw.close();
		sb.append(sw.toString());
		return sb.toString();
	}
}
