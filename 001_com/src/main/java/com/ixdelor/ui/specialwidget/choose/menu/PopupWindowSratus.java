/*
 * Open or closed state of the chooser popup, kept in SelectMenu.windowSratus.
 */
package com.ixdelor.ui.specialwidget.choose.menu;

public enum PopupWindowSratus {
	OPEN, // 打开状态
	CLOSE; // 关闭状态
}
