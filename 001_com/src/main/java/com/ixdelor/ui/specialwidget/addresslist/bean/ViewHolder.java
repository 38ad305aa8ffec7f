/*
 * Caches one drop-down row's phone-number and nickname text views.
 */
package com.ixdelor.ui.specialwidget.addresslist.bean;

import android.widget.TextView;

/**
 * 
 * @category 自定义添加通讯录联系人布局
 * 
 */
public class ViewHolder {
	public TextView phoneNumber;
	public TextView nickName;
}
