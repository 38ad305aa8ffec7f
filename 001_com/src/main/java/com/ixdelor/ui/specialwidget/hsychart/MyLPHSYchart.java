/*
 * Builds the chart view: the constructor inflates the layout, parses the owner's JSON array into
 * the owner's row list and binds that same list to an HSYAdapter on the list view. The list,
 * adapter and list view live on LPHSYchart, and this view only fills them in. A row tap looks up
 * the bean at that position and runs the owner's onclick property as a Lua call, with the bean's
 * clickArgc as a quoted string argument. Touch handling keeps the grandparent from taking a
 * gesture that starts here.
 */
package com.ixdelor.ui.specialwidget.hsychart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixdelor.R;
import com.ixdelor.ui.specialwidget.hsychart.adapter.HSYAdapter;
import com.ixdelor.ui.specialwidget.hsychart.bean.HSYChartBean;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLPHSYchart extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, Component.CompositedComponent {

	final LPHSYchart owner;

	private LayoutInflater inflater;
	
	public MyLPHSYchart(LPHSYchart owner, Context context) {
		super(context);
		this.owner = owner;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hsychartview, this);
		
		owner.listView_hsyChart = (ListView) findViewById(R.id.chartListView);
		this.setFadingEdgeLength(0);
		owner.listView_hsyChart.setCacheColorHint(Color.TRANSPARENT);

		setBackgroundColor(Color.TRANSPARENT);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// The list is created before parsing and before the adapter, so both use the same
		// instance; empty or unparsable data gives an empty chart.
		owner.hsyList = new ArrayList<HSYChartBean>();
		if (owner.jsonData != null) {
			handlerJsonData(owner.jsonData,owner.hsyList);
		}
		owner.hsyAdapter = new HSYAdapter(context, owner.hsyList);
		owner.listView_hsyChart.setAdapter(owner.hsyAdapter);
		owner.listView_hsyChart.setOnItemClickListener(this);
	}
	
	
	@Override
	public Component composited() {
		return owner;
	}

	/**
	 * Returns null if the bean cannot be built; that null is not added to the list.
	 */
	public HSYChartBean parseCurrentInCome(JSONObject json) {
		HSYChartBean bean = null;
		try {
			bean = new HSYChartBean(json);
		} catch (Exception e) {
			Utils.LogD("LPHSYchart--> parseCurrentInCome_exception()",
					e.toString());
		}
		return bean;
	}

	/**
	 * Appends one bean per array element and skips elements whose bean cannot be built; any
	 * exception, such as an element that is not an object, ends the loop but keeps the beans
	 * already added.
	 */
	public void handlerJsonData(String jsonStr, List<HSYChartBean> list) {
		try {
			if (jsonStr != null) {
				JSONArray jsonArray = new JSONArray(jsonStr);
				Utils.LogD("LPHSYchart", "json_len:" + jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					HSYChartBean bean = parseCurrentInCome(json);
					if (bean != null) {
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
			Utils.LogD("HSYChartBean", e.toString());
		}
	}
	/**
	 * Escapes a value for a double-quoted Lua string: a backslash or either quote gets a backslash
	 * in front, and control characters and DEL become a three-digit decimal escape, so a tab (9)
	 * becomes \009. Null becomes the bare text null.
	 */
	private static String toLuaStringContent(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x7f) {
				int code = c;
				sb.append('\\')
						.append((char) ('0' + code / 100))
						.append((char) ('0' + (code / 10) % 10))
						.append((char) ('0' + code % 10));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ViewGroup grandparent = (ViewGroup) ((ViewGroup)getParent()).getParent();    //有两层parent
		boolean intercept = false;
		if(grandparent == null){
			//如果没有的话，防止空指针异常
		}else{
			// A down event tells the grandparent not to intercept, so it cannot take over the
			// gesture; the up event hands interception back.
			if(ev.getAction() == MotionEvent.ACTION_DOWN){
				grandparent.requestDisallowInterceptTouchEvent(true);
			}else if(ev.getAction() == MotionEvent.ACTION_UP){
				grandparent.requestDisallowInterceptTouchEvent(false);
			}
		}
		intercept = super.onInterceptTouchEvent(ev);
		return intercept;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HSYChartBean bean = owner.hsyList.get(position);
		if (bean != null) {
			String argc = bean.getClickArgc();
			if (!"".equals(owner.getPropertyByName("onclick"))) {
				String doString_ = owner.getPropertyByName("onclick");
				// With onclick f and clickArgc x"y, the string run is f("x\"y").
				doString_ = doString_.concat("(\"" + toLuaStringContent(argc) + "\")");
				Utils.LogD("LPHSYchart",doString_);
				Component.LUASTATE.LdoString(doString_);
			}
		}
		
	}
}
