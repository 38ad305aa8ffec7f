package com.zalnolia.tools.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.zalnolia.tools.R;

/**
 * 提示信息工具，同时保存几个全局状态标记。
 */
public class LPToastUtil {
	/** Set while offline resources are being updated. */
	public static boolean isUpdateOffline = false;
	/** Set once the secure channel (client hello) has been built. */
	public static boolean isBuildChannel = false;

	private static LPToastUtil instance_ = null;

	/** The page shown is a branch-bank page: linked visibility and the branch layout rules apply. */
	public boolean isBranchBank = false;
	/** The page brought its own style. */
	public boolean isHasStyle = false;

	private Toast toast_;

	private LPToastUtil() {
	}

	public static synchronized LPToastUtil getInstance() {
		if (instance_ == null) {
			instance_ = new LPToastUtil();
		}
		return instance_;
	}

	/**
	 * Shows msg as a short toast. A toast still showing from an earlier call is replaced.
	 */
	public void getToast(String msg, Context context) {
		if (toast_ != null) {
			toast_.cancel();
		}
		toast_ = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast_.show();
	}

	/**
	 * Shows msg in a dialog with one confirm button.
	 */
	public static void showAlertMessage(Activity activity, String msg) {
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton(R.string.sure, null).show();
	}
}
