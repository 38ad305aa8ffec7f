/*
 * Shows SelectableItem settings rows, each with a title, a selection mark, a divider and an
 * expandable panel of three buttons, and launches another app or a web page on request. getView
 * reads each item's selected and expanded flags on every bind and, for an expanded row, wires all
 * three buttons to a new AppLauncherClickListener. openComponentOrUrl starts a named activity when
 * the package manager can resolve it and otherwise opens the URL with a view intent.
 */
package com.android.dazhihui.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.entity.SelectableItem;

import java.util.List;

/**
 * 设置列表适配器
 */
public class SettingListAdapter extends BaseAdapter {

	private List        items;
	private Context     context;
	/**
	 * The three buttons of the most recently bound expanded row; each expanded bind overwrites
	 * them.
	 */
	private LinearLayout button1;
	private LinearLayout button2;
	private LinearLayout button3;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            数据列表
	 */
	public SettingListAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 监测 context 是否可以处理 intent
	 */
	private boolean canResolveIntent(Intent intent) {
		List resolvedActivityList = context.getPackageManager().
				queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// True only if at least one activity matches under MATCH_DEFAULT_ONLY.
		return (resolvedActivityList.size() > 0);
	}

	/**
	 * 动态加载其它应用程序
	 * 
	 * @param packageName
	 *            程序包名
	 * @param className
	 *            activity name
	 * @param url
	 *            URL
	 */
	public void openComponentOrUrl(String packageName, String className, String url) {

		// A null URL or one shorter than 4 characters ends the call here, even when the component
		// itself is installed.
		if (url == null || url.length() < 4)
			return;
		Intent mIntent = new Intent();
		ComponentName componentName = new ComponentName(packageName, className);
		mIntent.setComponent(componentName);
		// This branch needs the context to be an Activity; a negative request code means no result
		// is delivered back.
		if (canResolveIntent(mIntent)) {
			((Activity) context).startActivityForResult(mIntent, -1);
		} else {
			// The current time in milliseconds is appended as keytime, so each opened URL differs.
			Uri v = Uri.parse(url + "?keytime=" + System.currentTimeMillis());
			Intent mIntent2 = new Intent(Intent.ACTION_VIEW, v);
			context.startActivity(mIntent2);
		}
	}

	/**
	 * @param items
	 *            要设置的项目
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {

		ItemHolder holder;
		if (view == null) {
			holder = new ItemHolder(this);
			view = inflater.inflate(R.layout.ui_setting_list, null);

			holder.label1 = (TextView) view.findViewById(R.id.tv_setting_left);
			holder.label2 = (TextView) view.findViewById(R.id.tv_setting_icon);
			holder.label3 = (TextView) view.findViewById(R.id.img_divide);

			holder.container = (LinearLayout) view.findViewById(R.id.mExtendCont);

			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}

		if (((SelectableItem) items.get(index)).isSelected()) {
			holder.label2.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so the row layout is the same
			// whether or not the item is selected.
			holder.label2.setVisibility(View.INVISIBLE);
		}

		if (((SelectableItem) items.get(index)).isExpanded()) {
			holder.container.setVisibility(View.VISIBLE);
			AppLauncherClickListener listener = new AppLauncherClickListener(this);

			button1 = (LinearLayout) holder.container.findViewById(R.id.ll_btn1);
			button2 = (LinearLayout) holder.container.findViewById(R.id.ll_btn2);
			button3 = (LinearLayout) holder.container.findViewById(R.id.ll_btn3);

			button1.setOnClickListener(listener);
			button2.setOnClickListener(listener);
			button3.setOnClickListener(listener);
		} else {
			holder.container.setVisibility(View.GONE);
		}

		// The last row hides its divider and drops its background; every other row sets both
		// again, since views are recycled.
		if (index == items.size() - 1) {
			holder.label3.setBackgroundResource(0);
			holder.label3.setVisibility(View.INVISIBLE);
		} else {
			holder.label3.setBackgroundResource(R.drawable.list_divided);
			holder.label3.setVisibility(View.VISIBLE);
		}

		holder.label1.setText(((SelectableItem) items.get(index)).getTitle());
		return view;
	}

	private LayoutInflater inflater;
}
