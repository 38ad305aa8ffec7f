/*
 * Turns an EditText into a city picker: touching it opens a dialog that lists cities in titled
 * groups, and tapping a city copies its name into the field and into value. init parses a JSON
 * list of groups into groupCities and splits the common-city group into letter-range groups. It
 * then builds a header plus radio-button rows per group inside a scroll view, picks a starting
 * city and creates the dialog. The layout fields, the button list rbs and checkBitmap are shared
 * by the builder methods and the inner CityRadioButton. init must run before the first touch,
 * because the dialog exists only afterwards.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.model.City;
import com.ixdelor.model.ItemGroup;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCityChoose extends EditText {

	private LinearLayout outerLL;
	private LinearLayout interLL;
	private ScrollView sv;
	/**
	 * Buttons per row; it also divides the screen width in initWH, so with 4 columns each button
	 * is a quarter of the screen wide.
	 */
	private int col = 4;// 每行城市个数
	private LinearLayout rowLL = null;
	private int CITY_RB_WIDTH = 0;
	private int CITY_RB_HEIGHT = 0;
	/**
	 * Every city button created, scanned by the tap handler to clear the previous selection.
	 */
	List<CityRadioButton> rbs = new ArrayList<CityRadioButton>();
	private int SV_PADDING_TOP = Utils.getScaledValueY(0);
	/**
	 * Shared full-width, wrap-height params used for outerLL and for each row added to interLL.
	 */
	LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT);

	/**
	 * Holds the chosen city's text: the saved-choice path and taps store the display name here,
	 * while the fallback default stores the City's value.
	 */
	private String value;

	public MyCityChoose(Context context) {
		super(context);
	}

	Dialog dialog;
	Context context_;

	public MyCityChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCityChoose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Consumes down and up itself, taking focus on down and opening the dialog on up; every other
	 * action goes to EditText.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			break;
		case MotionEvent.ACTION_UP:
			// dialog is created by initPW at the end of init, so init has to run before the field
			// is touched.
			dialog.show();
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * 初始化dialog
	 */
	private void initPW() {
		dialog = new Dialog(getContext(), R.style.CustomDialog);
		dialog.setContentView(outerLL);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 筛选出默认城市
	 */
	private void initDefaultValue() {
		// A non-empty "city_select" entry is split on '|', with part 0 as the id and part 1 as the
		// displayed name; e.g. "12|Foo" gives cityId "12" and text "Foo".
		String commonCityStr = PackageManagerAndroid.ANDROIDDB.get("city_select");
		if(commonCityStr != null && !"".equalsIgnoreCase(commonCityStr)){
			String[] commonArray = commonCityStr.split("\\|");
			 cityValue = commonArray[1];
			 cityId = commonArray[0];
		}
		// A saved choice wins over the default; otherwise the group whose name equals the
		// city_default string supplies its first city's name as text and that city's value as
		// value.
		if(commonCityStr != null && !commonCityStr.equals("")){
			setText(cityValue);
			setValue(cityValue);
		}else if ((groupCities!= null) && (groupCities.size() > 0)) {
			String cityName = getContext().getString(R.string.city_default);

			for (int i = 0; i < groupCities.size(); i++) {
				if (cityName.equals(groupCities.get(i).getName())) {
					setText(groupCities.get(i).getItems().get(0).getName());
					setValue(groupCities.get(i).getItems().get(0)
							.getValue());
					break;
				}
			}
		}
	}

	/**
	 * 初始化宽高
	 */
	private void initWH() {
		// Example: a 720-pixel screen and col 4 give buttons 180 pixels wide.
		CITY_RB_WIDTH = (int) (Component.SCREENWIDTH * 1 / (col * 1f));
		// The check bitmap is decoded once and is also drawn by CityRadioButton.onDraw.
		if (checkBitmap == null) {
			checkBitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.floor_choosen)).getBitmap();
		}
		// Rows are at least as tall as the check image so it fits, and never shorter than 25
		// scaled units.
		CITY_RB_HEIGHT = Math.max(checkBitmap.getHeight(), Utils
				.getScaledValueX(25));
	}

	Bitmap checkBitmap = null;

	/**
	 * Radio button bound to one City that paints itself: the check image centred when checked,
	 * then its name centred over it.
	 */
	class CityRadioButton extends RadioButton {
		private City currIC;

		public CityRadioButton(Context ctx, City currIC) {
			super(ctx);
			this.currIC = currIC;
			setText(this.currIC.getName());
			setGravity(Gravity.CENTER);
			setTextColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// super.onDraw is not called, so the platform's radio indicator and label are not
			// drawn; only what follows appears.
			Paint textPaint = getPaint();
			textPaint.setAntiAlias(true);
			if (isChecked()) {
				if (checkBitmap != null) {
					canvas.drawBitmap(checkBitmap, (getWidth() - checkBitmap
							.getWidth()) / 2,
							(getHeight() - checkBitmap.getHeight()) / 2,
							textPaint);
				}
			}
			if (getText() != null) {
				// The baseline sits half the text size below the vertical centre; e.g. height 50
				// and size 20 give y 35.
				float yPoint = (getHeight() + textPaint.getTextSize()) / 2f;
				canvas.drawText((String) getText(),
						(getWidth() - textPaint.measureText((String) getText())) / 2f,
						yPoint, textPaint);
			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Clears the previously checked button before the event reaches super, which then
				// checks this one, so the old choice loses its check image.
				for (CityRadioButton crb : rbs) {
					if (crb.isChecked()) {
						crb.setChecked(false);
						break;
					}
				}
				MyCityChoose.this.setText(getText().toString());
				// Resolves to the outer MyCityChoose.setValue, so value becomes the city's display
				// name rather than the City's value field.
				setValue(getText().toString());
				// Closing here ends the picker as soon as a city is tapped.
				dialog.dismiss();
				break;
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * For each group, appends a header TextView and then rows of col buttons to interLL; the rowLL
	 * parameter shadows the field, so rows are tracked in the parameter. Trace with col 4 and 6
	 * cities: k 0 opens a row, k 3 fills and attaches it, k 4 opens a second row, and after the
	 * loop j 5 gives 5 % 4 = 1 < 3, so the partial row is attached.
	 */
	private void addRBView(Context ctx, LinearLayout rowLL,
			List<ItemGroup> groups, LayoutParams lp) {

		int j = 0;
		if (groups != null && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++) {
				ItemGroup group = groups.get(i);
				String groupName = group.getName();

				// Group header shown full width above its cities.
				TextView prov = new TextView(ctx);
				prov.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				prov.setPadding(Utils.getScaledValueX(10), 0, 0, 0);
				prov.setGravity(Gravity.CENTER_VERTICAL);

				prov.setText(groupName);

				prov.setTextColor(Color.WHITE);
				prov.setBackgroundResource(R.drawable.search_index_point_bg);
				interLL.addView(prov);

				List<City> items = group.getItems();
				if (items != null && items.size() > 0) {
					for (int k = 0; k < items.size(); k++) {
						CityRadioButton rb = null;
						rb = new CityRadioButton(ctx, group.getItems().get(k));
						rb.setLayoutParams(new LayoutParams(CITY_RB_WIDTH,
								CITY_RB_HEIGHT));

						// 每组从新的一行开始
						if (k % col == 0) {
							// k restarts at 0 for each group, so every group begins on a new row.
							rowLL = new LinearLayout(ctx);
							rowLL.setOrientation(LinearLayout.HORIZONTAL);
							rowLL.setLayoutParams(new LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT));
							rowLL.setGravity(Gravity.CENTER_VERTICAL);
							rowLL.addView(rb);
						} else {
							rowLL.addView(rb);
							// A row is attached here only when its last slot is filled; a partial
							// row waits for the check after the loop.
							if (k % col == col - 1) {
								interLL.addView(rowLL, lp);
							}
						}

						rbs.add(rb);
						j = k;
					}
					// j holds this group's last index, and a row that is not full has not been
					// attached yet; e.g. 4 cities with col 4 end at j 3 and skip this block.
					if (j >= 0 && j % col < col - 1) {
						if (rowLL != null) {
							// Detaches the row if it already has a parent, since a view cannot be
							// added to a second parent.
							ViewParent vp = rowLL.getParent();
							if (vp != null) {
								((LinearLayout) vp).removeView(rowLL);
							}
							interLL.addView(rowLL, lp);
						}
					}
				}
			}
		}
	}

	/**
	 * 生成城市视图
	 *
	 * @param ctx
	 */
	private void generateCityView(Context ctx) {

		// 分大布局容器LL和内部具体的布局 interLL
		outerLL = new LinearLayout(ctx);
		outerLL.setOrientation(LinearLayout.VERTICAL);
		outerLL.setBackgroundResource(R.drawable.select_bg);
		outerLL.setLayoutParams(lp);

		sv = new ScrollView(ctx);

		sv.setPadding(0, SV_PADDING_TOP, 0, 0);

		interLL = new LinearLayout(ctx);
		interLL.setOrientation(LinearLayout.VERTICAL);

		interLL.removeAllViews();
		sv.removeAllViews();
		outerLL.removeAllViews();

		// Needs groupCities filled and the button sizes from initWH, which init provides by
		// calling those first.
		addRBView(ctx, rowLL, groupCities, lp);

		sv.addView(interLL);
		outerLL.addView(sv);
	}

	private List<ItemGroup> groupCities = null;
	private String cityId;
	private String cityValue;

	/**
	 * 处理数据
	 *
	 * @param data
	 */
	private void initCityDatas(String data) {

		// Expects an array of objects, each with a "group" name and an "itemCitys" string holding
		// a JSON array of cities with "name", "value" and an optional "searchkey". groupCities is
		// reset first, so on a JSONException parsing stops and only the groups built so far
		// remain.
		try {
			groupCities = new ArrayList<ItemGroup>();
			JSONArray jasGroup = new JSONArray(data.toString());
			for (int i = 0; i < jasGroup.length(); i++) {
				ItemGroup ig = new ItemGroup();
				JSONObject jbItem = (JSONObject) jasGroup.get(i);
				String groupName = jbItem.getString("group");
				// 判断是否为常用的，如果是，将name转拼音排序并分组显示
				if (groupName != null && getContext().getString(R.string.common_city).equals(groupName)) {
					// The common-city group is not added as itself: its cities get a search key
					// from CommonUtils.cityToCode, are sorted by that key ignoring case, and are
					// redistributed into letter-range groups.
					List<City> items = new ArrayList<City>();
					JSONArray jaCity = new JSONArray(jbItem
							.getString("itemCitys"));
					for (int j = 0; j < jaCity.length(); j++) {
						JSONObject jbCity = (JSONObject) jaCity.get(j);
						String itemCityName = jbCity.getString("name");
						String cityPinyin = "";
						cityPinyin = CommonUtils.cityToCode(itemCityName);
						City city = new City(itemCityName, jbCity
								.getString("value"), cityPinyin);
						items.add(city);
					}

					// An empty common group adds nothing.
					if (items.isEmpty())
						continue;
					// 排序
					Collections.sort(items, new Comparator<City>() {
						public int compare(City object1, City object2) {
							String cityPinyin1 = object1.getSearchKey()
									.toUpperCase();
							String cityPinyin2 = object2.getSearchKey()
									.toUpperCase();
							return cityPinyin1.compareTo(cityPinyin2);
						}
					});
					// 取第一个首字母
					char _letterType = ' ';
					char _tp = ' ';
					ItemGroup _ig = null;
					List<City> _cp = null;
					// Opens a new range group whenever the key's first letter moves into another
					// range, adding the finished group first. Keys starting with O, V or anything
					// outside A–Z match no range and are left out. Example: keys beijing,
					// hangzhou, shanghai yield A - G, H - N and P - U with one city each.
					for (City city : items) {
						_tp = city.getSearchKey().charAt(0);
						if (_tp >= 'A' && _tp <= 'G' || _tp >= 'a' && _tp <= 'g') {
							// Nothing needs flushing here because sorting puts A–G keys first, so
							// this range can only open the sequence.
							if (_letterType != 'A') {
								_letterType = 'A';
								_cp = new ArrayList<City>();
								_ig = new ItemGroup();
								_ig.setName("A - G");
							}
							_cp.add(city);
						} else if (_tp >= 'H' && _tp <= 'N' || _tp >= 'h'
								&& _tp <= 'n') {
							if (_letterType != 'H') {
								if (_ig != null) {
									_ig.setItems(_cp);
									groupCities.add(_ig);
								}
								_letterType = 'H';
								_cp = new ArrayList<City>();
								_ig = new ItemGroup();
								_ig.setName("H - N");
							}
							_cp.add(city);
						} else if (_tp >= 'P' && _tp <= 'U' || _tp >= 'p'
								&& _tp <= 'u') {
							if (_letterType != 'P') {
								if (_ig != null) {
									_ig.setItems(_cp);
									groupCities.add(_ig);
								}
								_letterType = 'P';
								_cp = new ArrayList<City>();
								_ig = new ItemGroup();
								_ig.setName("P - U");
							}
							_cp.add(city);
						} else if (_tp >= 'W' && _tp <= 'Z' || _tp >= 'w'
								&& _tp <= 'z') {
							if (_letterType != 'W') {
								if (_ig != null) {
									_ig.setItems(_cp);
									groupCities.add(_ig);
								}
								_letterType = 'W';
								_cp = new ArrayList<City>();
								_ig = new ItemGroup();
								_ig.setName("W - Z");
							}
							_cp.add(city);
						}
					}
					// Adds the last open range group, which the loop never adds itself.
					if (_ig != null) {
						_ig.setItems(_cp);
						groupCities.add(_ig);
					}
				}
				// 正常流程
				else {
					// Other groups are kept as given, with the search key left empty when absent,
					// and are added only if they contain at least one city.
					ig.setName(groupName);
					List<City> items = new ArrayList<City>();
					JSONArray jaCity = new JSONArray(jbItem
							.getString("itemCitys"));
					for (int j = 0; j < jaCity.length(); j++) {
						JSONObject jbCity = (JSONObject) jaCity.get(j);
						String cityPinyin = "";
						if (jbCity.has("searchkey")) {
							cityPinyin = jbCity.getString("searchkey");
						}
						City city = new City(jbCity.getString("name"), jbCity
								.getString("value"), cityPinyin);
						items.add(city);
					}
					ig.setItems(items);
					if (items.size() > 0) {
						groupCities.add(ig);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The order matters: sizes come before the buttons are built, data before the view and the
	 * default, and the view before the dialog that shows it.
	 */
	public void init(Context ctx, String cityData) {
		context_ = ctx;
		initWH();

		initCityDatas(cityData);

		generateCityView(ctx);

		initDefaultValue();

		initPW();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
