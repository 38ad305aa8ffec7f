package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * The account-protection prompt: a dialog over the screen that asked for it (sourceScreen). The
 * intent's extras give its type, and title and body for the texts; the type picks the buttons,
 * numbered as WarnActivity numbers the same prompts:
 * 4 add a trade account (broker list / back to the account list), 12 and 16 the user account
 * (16 leads to WarnActivity 16), 5, 7, 10, 11 and 25 the notices of ProtectionActionListener,
 * 34 clear the data and exit, 101 the stock pond warning (yes / no), 102 the fund companies,
 * 103 back to the home screen after a reset; any other type only closes.
 */
public class ProtectionActivity extends Activity {
	public static final int TYPE_RESET = 34;
	public static final int TYPE_STOCK_POND = 101;
	public static final int TYPE_FUND_COMPANY = 102;
	public static final int TYPE_RESTART = 103;
	/** The screen that opened the prompt. */
	public static WindowsManager sourceScreen;

	public static void setSource(WindowsManager screen) {
		sourceScreen = screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		int type = extras == null ? 0 : extras.getInt("type");
		String title = extras == null ? null : extras.getString("title");
		String body = extras == null ? null : extras.getString("body");
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title == null ? "提示" : title)
				.setMessage(body).setCancelable(false);
		switch (type) {
		case 4:
			builder.setPositiveButton("确定", new ProtectionRegionListener(this, type))
					.setNegativeButton("取消", new ProtectionAccountListener(this, type));
			break;
		case 12:
			builder.setPositiveButton("确定", new ProtectionRegionListener(this, type))
					.setNegativeButton("取消", new ProtectionCloseListener(this));
			break;
		case 16:
			builder.setPositiveButton("确定", new WarnOpenListener(this))
					.setNegativeButton("取消", new ProtectionRegionListener(this, type));
			break;
		case 5:
		case 7:
		case 10:
		case 11:
		case 25:
			builder.setPositiveButton("确定", new ProtectionActionListener(this, type));
			break;
		case TYPE_RESET:
			builder.setPositiveButton("确定", new ProtectionExitListener(this))
					.setNegativeButton("取消", new ProtectionCloseListener(this));
			break;
		case TYPE_STOCK_POND:
			builder.setPositiveButton("是", new EnableStockPondWarnListener(this))
					.setNegativeButton("否", new DisableStockPondWarnListener(this));
			break;
		case TYPE_FUND_COMPANY:
			builder.setPositiveButton("确定", new OpenFundCompanyListener(this))
					.setNegativeButton("取消", new CloseActivityListener(this));
			break;
		case TYPE_RESTART:
			builder.setPositiveButton("确定", new RestartMainListener(this));
			break;
		default:
			builder.setPositiveButton("确定", new FinishActivityListener(this));
			break;
		}
		builder.show();
	}
}
