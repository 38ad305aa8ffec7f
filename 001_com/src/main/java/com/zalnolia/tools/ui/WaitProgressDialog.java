package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolia.tools.R;
import com.zalnolia.tools.httpconnect.WaitDialog;

/**
 * Wraps a full-screen loading Dialog. Show and dismiss are posted to the activity's UI thread.
 */
public class WaitProgressDialog {
	public Dialog dialog_;
	WaitDialog.Task task_;
	private Activity activity_;
	TextView message_;
	private String msg = null;

	/**
	 * 构造方法.
	 *
	 * 此dialog关闭后会停止任务(线程/http请求等)
	 *
	 * @param activity
	 *            当前进行任务的Activity
	 */
	public WaitProgressDialog(final Activity activity) {
		this.activity_ = activity;
		init();
	}

	/**
	 * 构造方法.
	 *
	 * 此dialog关闭后会停止任务(线程/http请求等)
	 *
	 * @param activity
	 *            当前进行任务的Activity
	 * @param task
	 *            要监视的任务.
	 */
	public WaitProgressDialog(final Activity activity, final WaitDialog.Task task) {
		this.activity_ = activity;
		this.task_ = task;
		init();
	}

	/**
	 * 构造方法.
	 *
	 * 此dialog关闭后会停止任务(线程/http请求等)
	 *
	 * @param activity
	 *            当前进行任务的Activity
	 * @param message
	 *            提示信息.
	 */
	public WaitProgressDialog(Activity activity, String message) {
		this.activity_ = activity;
		this.msg = message;
		init();
	}

	/**
	 * 创建Dialog.
	 */
	private void init() {
		// 此处使用一个自定义的layout作为Dialog的内容View
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity_).inflate(
				R.layout.layout_wait_progress, null);

		message_ = (TextView) layout.findViewById(R.id.tv);
		// A null message falls back to R.string.loading_message.
		if (msg != null)
			message_.setText(msg);
		else
			// Show message.
			message_.setText(R.string.loading_message);
		// Create dialog.
		dialog_ = new Dialog(activity_, R.style.dialog);

		dialog_.setContentView(layout);

		Window window = dialog_.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 设置window属性
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		WindowManager.LayoutParams attrs = window.getAttributes();
		// With a dim amount of 0, the screen behind the dialog is not darkened.
		attrs.dimAmount = 0f;
		// Any dismissal stops the watched task and resets the request counters.
		dialog_.setOnDismissListener(new DismissListener(this));
	}

	/**
	 * 把Dialog隐藏(dismiss).
	 */
	public void dismiss() {
		// Posted even while the activity is finishing, so the window is released.
		activity_.runOnUiThread(new Runnable() {

			public void run() {
				// A second dismiss posted before the first ran finds dialog_ already null.
				if (dialog_ == null)
					return;
				dialog_.dismiss();
				dialog_.cancel();
				// Once dialog_ is null, the show runnables do nothing, so this instance cannot
				// be shown again.
				dialog_ = null;
			}
		});
	}

	/**
	 * return true if in showing.
	 *
	 * @return
	 */
	public boolean isShowing() {
		return dialog_ != null && dialog_.isShowing();
	}

	/**
	 * 设置Dialog上的提示文本为默认文本.
	 */
	public void setMessage(String message) {
		activity_.runOnUiThread(new ResetMessageRunnable(this));
	}

	/**
	 * 显示Dialog.
	 *
	 * @param message
	 *            未使用
	 */
	public void show(String message) {
		if (!activity_.isFinishing()) {
			activity_.runOnUiThread(new ShowRunnable(this));
		}
	}

	/**
	 * 显示Dialog.
	 *
	 * @param message
	 *            未使用
	 * @param isGone
	 *            true表示屏蔽返回键,不能通过返回键取消dialog
	 */
	public void show(String message, boolean isGone) {
		if (!activity_.isFinishing()) {
			// When isGone is true, a key listener is installed that consumes Back.
			activity_.runOnUiThread(new ShowWithKeyRunnable(this, isGone));
		}
	}

}
