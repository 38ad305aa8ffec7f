package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;

/**
 * Shows what the server had to say at start-up, then the home screen. screenId 10 is the
 * electronic bulletin (title and text from response 2954, with "don't show again"); screenId 0
 * the notice from response 1000. When the server offers a newer version that the user has not
 * asked to hear no more of, the update note follows. Each dialog reports its result to
 * handleDialogResult.
 */
public class BulletScreen extends WindowsManager {
	/** The dialog shown: 10 bulletin, 0 notice, 1 update note. */
	int dialogId;
	private String title;

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			dialogId = bundle.getInt("screenId");
			title = bundle.getString("title");
		}
		showDialog(dialogId);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String notice = AppState.notice == null ? "" : AppState.notice;
		switch (id) {
		case 10:
			builder.setTitle(title == null || title.length() == 0 ? "电子公告" : title).setMessage(notice)
					.setPositiveButton("确定", new BulletDismissListener(this))
					.setNegativeButton("不再提示", new BulletFirstWarnListener(this))
					.setOnCancelListener(new BulletCancelListener(this))
					.setOnKeyListener(new BulletKeyDismissListener(this));
			return builder.create();
		case 0:
			builder.setTitle("公告").setMessage(notice).setPositiveButton("确定", new BulletConfirmListener(this))
					.setOnCancelListener(new BulletCancelCloseListener(this))
					.setOnKeyListener(new BulletKeyCloseListener(this));
			return builder.create();
		case 1:
			CheckBox noMore = new CheckBox(this);
			noMore.setText("不再提示");
			builder.setTitle("新版本 " + AppState.newVersion).setMessage(AppState.updateNote).setView(noMore)
					.setPositiveButton("升级", new BulletTipConfirmListener(this, noMore))
					.setNegativeButton("以后再说", new BulletSaveListener(this, noMore))
					.setOnCancelListener(new BulletSaveOnCancelListener(this, noMore));
			return builder.create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Result 0 of the update note opens its download page. After the bulletin or notice the
	 * update note comes when there is one to show; then the home screen.
	 */
	void handleDialogResult(int result) {
		boolean openDownload = false;
		if (dialogId == 1) {
			openDownload = result == 0 && AppState.downloadUrl != null && AppState.downloadUrl.length() > 0;
		} else if (AppState.updateNote != null && AppState.needTipUpdate == 0) {
			dialogId = 1;
			showDialog(dialogId);
			return;
		}
		// 首页设置: the main menu, the own stocks or the index list
		if (AppState.firstView == 1) {
			startScreen(StockMineListScreen.class);
		} else if (AppState.firstView == 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20101);
			startScreen(StockListScreen.class, bundle);
		} else {
			startScreen(MainScreen.class);
		}
		if (openDownload) {
			Bundle bundle = new Bundle();
			bundle.putString("nexturl", AppState.downloadUrl);
			bundle.putString("names", "新版本 " + AppState.newVersion);
			startScreen(BrowserScreen.class, bundle);
		}
		finish();
	}
}
