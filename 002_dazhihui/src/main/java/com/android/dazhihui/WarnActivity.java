package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * A warning or notice shown as a dialog over the screen that asked for it (currentScreen). The
 * intent's extras give its type, and title and body for the texts sent by the server; the type
 * picks the text and the buttons:
 * 4 add a trade account (broker list), 7 logged in, 8 and 9 phone check failed, 13 login failed,
 * 15 login kept, 16 and 35 log in again / bind another phone, 17 and 18 the registration SMS,
 * 21 to 24 the SMS settings, 26 no more VIP, 27 and 33 log in first, 28 to 31 own stocks synced,
 * 32 own stocks full, 34 clear the data and exit, 101 the stock pond warning (yes / no), 103 and
 * the TYPE_ ones the server's texts, TYPE_LOGIN_EXPIRED the trade login that has ended (back to the
 * home screen); any other type only closes.
 */
public class WarnActivity extends Activity {
	public static final int TYPE_WARNING = 40;
	public static final int TYPE_NOTICE = 41;
	public static final int TYPE_LOW_SAFETY = 42;
	public static final int TYPE_MEDIUM_SAFETY = 43;
	public static final int TYPE_LOGIN_EXPIRED = 44;
	/** The screen that opened the warning. */
	public static WindowsManager currentScreen;
	private static WarnActivity shown;

	public static void setCaller(WindowsManager screen) {
		currentScreen = screen;
	}

	public static void prepare(WindowsManager screen) { setCaller(screen); }
	public static void setOwner(WindowsManager screen) { setCaller(screen); }

	/** Closes the warning that is open, if any, before the screen opens the next one. */
	public static void closeCurrent(WindowsManager screen) {
		if (shown != null)
			shown.finish();
		setCaller(screen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shown = this;
		Bundle extras = getIntent().getExtras();
		int type = extras == null ? 0 : extras.getInt("type");
		String title = extras == null ? null : extras.getString("title");
		String body = extras == null ? null : extras.getString("body");
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title == null ? "提示" : title)
				.setCancelable(true).setOnCancelListener(new WarnCancelDismissListener(this));
		switch (type) {
		case 4:
			builder.setMessage("添加交易账户前请先选择您的开户券商。")
					.setPositiveButton("选择券商", new WarnRegisterListener(this, type))
					.setNegativeButton("取消", new WarnDismissListener(this));
			break;
		case 16:
			builder.setMessage("您已登录，重新登录将清除当前账户信息，是否继续？")
					.setPositiveButton("确定", new WarnRegisterListener(this, type))
					.setNegativeButton("取消", new WarnDismissListener(this));
			break;
		case 35:
			builder.setMessage("您已绑定手机号码，是否绑定其他号码？")
					.setPositiveButton("确定", new WarnRegisterListener(this, type))
					.setNegativeButton("取消", new WarnDismissConfirmListener(this));
			break;
		case 7:
			builder.setMessage("登录成功！").setPositiveButton("确定", new WarnRouteListener(this, type));
			break;
		case 27:
		case 33:
			builder.setMessage("您尚未登录，请先登录。")
					.setPositiveButton("登录", new WarnRouteListener(this, type))
					.setNegativeButton("取消", new WarnDismissListener(this));
			break;
		case 34:
			builder.setMessage("将清除本机保存的全部数据并退出程序，是否继续？")
					.setPositiveButton("确定", new WarnResetListener(this))
					.setNegativeButton("取消", new WarnDismissAcceptListener(this));
			break;
		case 101:
			builder.setMessage(body).setPositiveButton("是", new WarnStockPondYesListener(this))
					.setNegativeButton("否", new WarnStockPondNoListener(this))
					.setOnCancelListener(new WarnCancelFinishListener(this));
			break;
		case TYPE_LOGIN_EXPIRED:
			builder.setMessage("交易登录已失效，请重新登录。").setPositiveButton("确定", new WarnLoginExpiredListener(this))
					.setOnCancelListener(new WarnLoginExpiredCancelListener(this));
			break;
		default:
			builder.setMessage(body != null ? body : noticeText(type))
					.setPositiveButton("确定", new WarnDismissOkListener(this));
			break;
		}
		builder.show();
	}

	/** The text of a notice that has only an OK button. */
	private static String noticeText(int type) {
		switch (type) {
		case 8: return "手机号码验证未通过，请重新输入。";
		case 9: return "注册未成功，请稍后再试。";
		case 13: return "登录失败，请检查用户名和密码。";
		case 15: return "登录成功，账户信息已更新。";
		case 17: return "注册短信已发送，请稍候。";
		case 18: return "短信已在5分钟内发送过，请稍后再试。";
		case 21: return "短信定制设置成功。";
		case 22:
		case 23:
		case 24: return "短信定制设置失败，请稍后再试。";
		case 26: return "您的VIP权限已到期。";
		case 28: return "云端自选股已清空。";
		case 29: return "自选股同步失败，请稍后再试。";
		case 30: return "自选股已上传。";
		case 31: return "自选股已下载。";
		case 32: return "自选股已满100只，请先删除部分股票。";
		default: return "";
		}
	}

	@Override
	protected void onDestroy() {
		if (shown == this)
			shown = null;
		super.onDestroy();
	}
}
