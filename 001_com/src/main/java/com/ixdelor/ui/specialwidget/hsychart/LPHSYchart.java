/*
 * Wraps the hsy chart list as a Component: it keeps the response JSON and the list, adapter and
 * row data that MyLPHSYchart fills in, and empties the row list on release.
 */
package com.ixdelor.ui.specialwidget.hsychart;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.ixdelor.ui.specialwidget.hsychart.adapter.HSYAdapter;
import com.ixdelor.ui.specialwidget.hsychart.bean.HSYChartBean;
import com.zalnolia.tools.ui.Component;

import java.util.List;

import org.json.JSONException;

public class LPHSYchart extends Component {
	
	ListView listView_hsyChart;
	HSYAdapter hsyAdapter;
	List<HSYChartBean> hsyList;
	public String jsonData;

	@Override
	public void initRealView(Activity activity, String responseData) {
		if (!TextUtils.isEmpty(responseData)) {
			// This must be set before the view is built, because the MyLPHSYchart constructor
			// parses jsonData.
			jsonData = responseData;
			realView_ = new MyLPHSYchart(this, activity);
		}
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
	}

	@Override
	public void releaseResource(Component window) {
		super.releaseResource(window);
		if (hsyList != null) {
			hsyList.clear();
			hsyList = null;
		}
	}
}
