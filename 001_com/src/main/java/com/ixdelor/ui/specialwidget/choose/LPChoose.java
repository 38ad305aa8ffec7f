/*
 * Shows a tab strip built from JSON and links its clicks to Lua callbacks named in the component's
 * properties. A tab without selectors calls the onTitleClick function with its titleId and the
 * inverted reverse flag. A tab with selectors opens a SelectMenu popup instead, and submitting
 * that menu calls the onSlectedSubmit function with the chosen value. Arguments are escaped before
 * they are placed inside double-quoted Lua string literals.
 */
package com.ixdelor.ui.specialwidget.choose;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixdelor.ui.specialwidget.choose.bean.ChooseDatas;
import com.ixdelor.ui.specialwidget.choose.menu.SelectMenu;
import com.ixdelor.ui.specialwidget.choose.menu.SelectMenu.SelectedSubmit;
import com.ixdelor.ui.specialwidget.choose.title.TopIndicator;
import com.ixdelor.ui.specialwidget.choose.title.TopIndicator.OnTopIndicatorListener;
import com.google.gson.Gson;
import com.zalnolia.tools.ui.Component;

import org.json.JSONException;

public class LPChoose extends Component implements SelectedSubmit,
		OnTopIndicatorListener {
	/** <ShowChoose>中的 onTitleClick属性，用来设置 tab 点击事件 */
	private String onTitleClick = null;
	/** <ShowChoose>中的 onSlectedSubmit属性，下拉列表提交选中项时调用的回调 */
	private String onSlectedSubmit = null;

	private Context mContext = null;
	private ChooseDatas mDatasBean = null;
	private TopIndicator mTopIndicator = null;
	/** 下拉菜单控件 */
	private SelectMenu mSelectMenu = null;

	@Override
	public void mouldW() {
		super.mouldW();
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
	}

	@Override
	public void initRealView(Activity context, String viewId) {
		if (!TextUtils.isEmpty(viewId)) {
			Gson gson = new Gson();
			// The viewId text is parsed as JSON into ChooseDatas. mContext must be set before
			// initViews creates the TopIndicator, which initEvents then registers this listener
			// on.
			mDatasBean = gson.fromJson(viewId, ChooseDatas.class);
			mContext = context;
			initViews(viewId);
			initEvents();
			if (property_.containsKey("onTitleClick")) {
				onTitleClick = property_.get("onTitleClick");
			}
			if (property_.containsKey("onSlectedSubmit")) {
				onSlectedSubmit = property_.get("onSlectedSubmit");
			}
		}
	}

	@Override
	public void releaseResource(Component target) {
		super.releaseResource(target);
	}

	private void initViews(String viewId) {
		realView_ = new TopIndicator(mContext);
		mTopIndicator = (TopIndicator) realView_;
		mTopIndicator.initTopIndictorDatas(mDatasBean);

		View contentView = ((Activity) mContext).getWindow().getDecorView();
		mSelectMenu = new SelectMenu(mContext, contentView);
		mSelectMenu.setOnSubmitListener(this);
	}

	private void initEvents() {
		mTopIndicator.setOnTopIndicatorListener(this);
	}

	@Override
	public void onIndicatorSelected(int index, String titleId) {
		/***
		 * 第一个表示当前点击的 titleId；第二个表示点击后的排序方向(reverse 取反)
		 */
		String[] datas = {
				titleId,
				(!mDatasBean.titles.get(index).reverse ? "true" : "false") };
		// The second argument inverts the tab's current reverse flag, so reverse false sends
		// "true". The Lua call only happens for tabs without selectors.
		if (onTitleClick != null) {
			if (mDatasBean.titles.get(index).selectors == null) {
				LUASTATE.LdoString(onTitleClick + "(\"" + escapeLuaString(datas[0]) + "\",\""
						+ escapeLuaString(datas[1]) + "\")");
			}
		}
		/** 有下拉列表时弹出选择菜单 */
		if (mDatasBean.titles.get(index).selectors != null) {
			mSelectMenu.showPopupWindow(mDatasBean.titles.get(index).selectors);
		}

	}

	@Override
	public void onSubmitListener(String count) {
		String[] params = { count };
		if (onSlectedSubmit != null) {
			LUASTATE.LdoString(onSlectedSubmit + "(\"" + escapeLuaString(params[0]) + "\")");
		}
	}

	/**
	 * Backslashes and both quote marks get a leading backslash, and control chars become a
	 * three-digit decimal escape, so a newline becomes \010. The padding keeps a following digit
	 * from being read as part of that escape, and a null value becomes "null".
	 */
	private static String escapeLuaString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x7f) {
				sb.append(String.format("\\%03d", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
