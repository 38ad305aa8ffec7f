/*
 * Holds a row's two bars and two texts, so getView looks them up only once.
 */
package com.ixdelor.ui.specialwidget.hsychart.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	RelativeLayout hsyLeftLayout;
	TextView hsyDateText;
	TextView hsyIncomeText;
	RelativeLayout hsyRightLayout;
}
