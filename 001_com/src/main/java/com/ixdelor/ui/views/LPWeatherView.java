/*
 * Shows one city's weather inside the banner: icon, name, date, weekday, wind and temperature
 * range, or a message line when no city is known. The stored "city_select" value decides what is
 * visible first. refreshWeather takes the ID after the "|" and fetchWeather starts a
 * WeatherFetchTask. parseWeatherXml fills the string fields by plain tag search, and showWeather
 * copies them into the labels, so parsing must run first. onClick opens the city popup held by
 * BCMHomeView.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LPWeatherView extends LinearLayout implements View.OnClickListener {
	TextView dateText;

	/** 天气界面中的图标 */
	ImageView iconView;

	/** 天气界面中的城市名称 */
	TextView titleText;

	/** 天气界面中的城市温度 */
	TextView tempText;

	/** 天气界面中的风力 */
	TextView windText;

	/** 天气界面中的周几 */
	TextView weekText;

	/** 天气代码 */
	String weatherCode;

	/** 最高温 */
	String highTemp;

	/** 最低温 */
	String lowTemp;

	/** 风力 */
	String wind;

	/** 天气 */
	String weatherName;

	/** 天气界面中显示天气信息的部分 */
	private TextView messageText;

	/** 天气界面中获取天气信息时的显示圈圈 */
	ProgressBar progressBar;

	/**
	 * Read once in the constructor and never updated by fetchWeather; refreshWeather needs at
	 * least two "|"-separated parts.
	 */
	String cityCode = null;
	
	BaseViewCopy context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 */
	public LPWeatherView(Context context) {
		super(context);
		// The context must be a BaseViewCopy; initViews and showWeather use it for resources.
		this.context = (BaseViewCopy) context;
		cityCode = PackageManagerAndroid.ANDROIDDB.get("city_select");
		initViews();
		
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public LPWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = (BaseViewCopy) context;
		cityCode = PackageManagerAndroid.ANDROIDDB.get("city_select");
		initViews();
	}

	/**
	 * 是否显示天气信息
	 * @param isContentShown
	 */
	private void setContentVisible(boolean isContentShown) {
		if(isContentShown){
			messageText.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			dateText.setVisibility(View.VISIBLE);
			weekText.setVisibility(View.VISIBLE);
			windText.setVisibility(View.VISIBLE);
			tempText.setVisibility(View.VISIBLE);
		}else{
			messageText.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
			weekText.setVisibility(View.GONE);
			windText.setVisibility(View.GONE);
			tempText.setVisibility(View.GONE);
		}
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.lo_weather_main, this);

		messageText = (TextView)findViewById(R.id.alert_message);
		iconView = (ImageView) findViewById(R.id.icon);
		titleText = (TextView) findViewById(R.id.city_name);
		// Fake bold draws the city name bold without needing a bold typeface.
		titleText.getPaint().setFakeBoldText(true);
		dateText = (TextView) findViewById(R.id.date_yh);
		dateText.setText(formatDate());
		weekText = (TextView) findViewById(R.id.week_day);
		weekText.setText(Utils.getDayOfWeek(context, Calendar.getInstance()));
		tempText = (TextView) findViewById(R.id.temp_range);
		windText = (TextView) findViewById(R.id.temp_wind);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		
        this.setBackgroundResource(R.drawable.home_bg_bottom);
		
		// With a stored city, the weather labels show; otherwise only the message line shows.
		if(cityCode!=null && !cityCode.equals(""))
			this.setContentVisible(true);
		else{
			this.setContentVisible(false);
		}
	}

	/**
	 * 将解析出的天气信息设置到界面
	 * 
	 * @param view
	 *            天气界面
	 */
	static void showWeather(LPWeatherView view) {
		// Uses the fields left by parseWeatherXml. The range prints as " low～high℃", so low 3 and
		// high 12 give " 3～12℃". A missing low shows N/A even when high exists.
		view.titleText.setText(view.weatherName);
		view.dateText.setText(formatDate());
		view.weekText.setText(Utils.getDayOfWeek(view.context, Calendar.getInstance()));
		view.windText.setText(" " + view.wind);
		if (!view.lowTemp.equalsIgnoreCase("N/A")) {
			view.tempText.setText(" " + view.lowTemp + "～" + view.highTemp + "℃");
		} else {
			view.tempText.setText("  N/A");
		}
		// The icon name is "weather_" plus the code, so code 1 looks up weather_1. The icon
		// changes only when the lookup returns 0 or more.
		int resourcesId = Utils.getResourcesId(view.context, "weather_" + view.weatherCode, "drawable");
		if (resourcesId >= 0) {
			view.iconView.setImageResource(resourcesId);
		}
	}

	/**
	 * 格式化当前日期为“yyyy年MM月dd日”
	 * 
	 * @return
	 */
	static String formatDate() {
		// Month and day are zero-padded, using the default locale and time zone.
		String pattern = "yyyy年MM月dd日";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		java.util.Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 刷新当前城市的天气
	 */
	public final void refreshWeather() {
		// split takes a regex, so the pipe is escaped. "a|b" yields "b", and a value with no pipe
		// throws ArrayIndexOutOfBoundsException.
		if (cityCode != null && !"".equalsIgnoreCase(cityCode)) {
			String cityId = cityCode.split("\\|")[1];
			fetchWeather(cityId);
		}
	}

	/**
	 * 获取并显示城市天气
	 * 
	 * @param cityId
	 *            城市ID
	 */
	public final void fetchWeather(String cityId) {
		// 城市ID为空时显示提示信息
		if ((cityId == null || "".equals(cityId))){
			messageText.setText(this.context.getResources().getString(R.string.rdn_info));
			this.setContentVisible(false);
		}
		else {
			messageText.setText("");
			this.setContentVisible(true);
		}
			
		// The task starts in both cases, after the message line has been updated.
		WeatherFetchTask task = new WeatherFetchTask(this);
		task.execute(new String[] { cityId });
	}

	/**
	 * 解析天气数据
	 * 
	 * @param xml
	 *            天气XML字符串
	 * @return 解析成功返回"success",输入为空返回null
	 */
	public final String parseWeatherXml(String xml) {
		// Returns null only for an empty string; a null xml throws at the first indexOf. Any other
		// input returns "success", with fields set to "N/A" or "1" where tags are missing.
		String status = null;
		if ("".equalsIgnoreCase(xml))
			return status;

		// low and high are searched in the whole string, not inside day or night, so the first
		// <low> and <high> anywhere are used.
		int lowIndex = xml.indexOf("<low>");
		int lowEnd = xml.indexOf("</low>");
		int highIndex = xml.indexOf("<high>");
		int highEnd = xml.indexOf("</high>");
		// 06点至18点显示白天的天气, 其余时间显示晚上的天气
		String currentTime = new SimpleDateFormat("yyyyMMddHH")
				.format(new Date());

		// Both strings are two-digit and zero-padded, so string comparison follows the hour. Hours
		// 06 through 18 inclusive count as day, so 18:59 is day and 19:00 is night.
		String currentHourStr = "00";
		if (currentTime.length() == 10) {
			currentHourStr = currentTime.substring(8, 10);
		}

		if (currentHourStr.compareTo("06") >= 0
				&& currentHourStr.compareTo("18") <= 0) {  
			// 白天天气
			int dayStart = xml.indexOf("<day>");
			int dayEnd = xml.indexOf("</day>");
			if (dayStart < 0 || dayEnd < 0) {
				weatherCode = "N/A";
				weatherName = "N/A";
				wind = "N/A";
			}
			else {
				// Code and name must lie before </day>, or they fall back to "1" and "N/A". Wind
				// comes from the first <daywind> after <day>, wherever it lies. The offsets 6 and
				// 9 are the lengths of "<code>" or "<name>" and "<daywind>".
				int codeStart = xml.indexOf("<code>", dayStart);
				int codeEnd = xml.indexOf("</code>", dayStart);
				int nameStart = xml.indexOf("<name>", dayStart);
				int nameEnd = xml.indexOf("</name>", dayStart);
				int windStart = xml.indexOf("<daywind>", dayStart);
				int windEnd = xml.indexOf("</daywind>", dayStart);
				if (codeStart >= 0 && codeEnd >= 0 && codeStart < dayEnd && codeEnd < dayEnd)
					weatherCode = xml.substring(codeStart + 6, codeEnd);
				else
					weatherCode = "1";
				if (nameStart >= 0 && nameEnd >= 0 && nameStart < dayEnd && nameEnd < dayEnd)
					weatherName = xml.substring(nameStart + 6, nameEnd);
				else
					weatherName = "N/A";
				if (windStart < 0 || windEnd < 0)
					wind = "N/A";
				else
					wind = xml.substring(windStart + 9, windEnd);
			}
		}
		else { 
			// 晚上的天气
			int nightStart = xml.indexOf("<night>");
			int nightEnd = xml.indexOf("</night>");
			if (nightStart < 0 || nightEnd < 0) {
				weatherCode = "N/A";
				weatherName = "N/A";
				wind = "N/A";
			}
			else {
				int codeStart = xml.indexOf("<code>", nightStart);
				int codeEnd = xml.indexOf("</code>", nightStart);
				int nameStart = xml.indexOf("<name>", nightStart);
				int nameEnd = xml.indexOf("</name>", nightStart);
				// The night block also reads wind from <daywind>, searched from <night> onward.
				int windStart = xml.indexOf("<daywind>", nightStart);
				int windEnd = xml.indexOf("</daywind>", nightStart);
				if (codeStart >= 0 && codeEnd >= 0 && codeStart < nightEnd && codeEnd < nightEnd)
					weatherCode = xml.substring(codeStart + 6, codeEnd);
				else
					weatherCode = "1";
				if (nameStart >= 0 && nameEnd >= 0 && nameStart < nightEnd && nameEnd < nightEnd)
					weatherName = xml.substring(nameStart + 6, nameEnd);
				else
					weatherName = "N/A";
				if (windStart < 0 || windEnd < 0)
					wind = "N/A";
				else
					wind = xml.substring(windStart + 9, windEnd);
			}
		}
		if (lowIndex < 0 || lowEnd < 0)
			lowTemp = "N/A";
		else
			lowTemp = xml.substring(lowIndex + 5, lowEnd);

		if (highIndex < 0 || highEnd < 0)
			highTemp = "N/A";
		else
			highTemp = xml.substring(highIndex + 6, highEnd);

		status = "success";
		return status;
	}

	/**
	 * 天气界面的点击事件,弹出城市选择
	 * 
	 * @param view
	 *            点击的View
	 */
	@Override
	public void onClick(View view) {
		// Does nothing while BCMHomeView.cityView is null.
		if (BCMHomeView.cityView != null)
			BCMHomeView.cityView.showLocationPopup();
	}

	public Handler handler = new WeatherHandler(this);

}
