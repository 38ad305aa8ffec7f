/*
 * Provides a city picker component: a text view that, when touched, opens a full-screen dialog
 * listing cities as rows of custom radio buttons under group headers, with a search box on top
 * unless a hot-city group is present. City data comes from the component's "citys" property, a
 * JSON array of groups; initCityDatas parses it into groupCities and addRBView renders that list
 * into interLL. Typing in the search box clears interLL and repeats both steps with a lowercase
 * prefix filter. Tapping a city button closes the dialog, stores the city value through
 * setCityValue and shows the city name in the text view. When the "saveCity" property is "true",
 * the value is also persisted so the next construction restores it.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.model.City;
import com.ixdelor.model.ItemGroup;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.BaseView;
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

public class LPCityChooser extends Component {

	/**
	 * Search box placed above the list; it is created only when isShowSearch is still true at
	 * build time.
	 */
	CityAutoCompleteText cityAutoText = null;

	/**
	 * Always null at this level; addRBView receives it as a parameter and builds its rows in that
	 * local copy.
	 */
	LinearLayout rowLL = null;

	LinearLayout outerLL;

	/**
	 * Shared fill-width, wrap-height params used for the search box and for every button row added
	 * to interLL.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	/**
	 * Groups produced by initCityDatas and consumed by addRBView; replaced on each search change
	 * and nulled by releaseResource.
	 */
	List<ItemGroup> groupCities = null;

	ScrollView sv;

	/**
	 * Vertical container inside the scroll view that holds the group headers and button rows;
	 * emptied and refilled on every search change.
	 */
	LinearLayout interLL;

	private String cityValue;

	/**
	 * Button width is the screen width divided by col, and height is at least the check bitmap's
	 * height; both are set in initCityPW before any button is built.
	 */
	int CITY_RB_WIDTH = 0;

	int CITY_RB_HEIGHT = 0;

	/**
	 * Every city button created so far; used to clear the checked mark on selection and to map a
	 * value back to a name.
	 */
	List<CityRadioButton> rbs = new ArrayList<CityRadioButton>();

	Dialog dialog;

	/**
	 * Turned off by initCityDatas when a hot-city group is parsed, which hides the search box.
	 */
	boolean isShowSearch = true;

	// 用户保存城市
	private static final String SAVECITY = "saveCity";

	/**
	 * Raw "saveCity" property; only the string "true" enables persisting and restoring the chosen
	 * city.
	 */
	String saveCity;

	int SV_PADDING_TOP = Utils.getScaledValueY(0);

	int SV_PADDING_BOTTOM = Utils.getScaledValueY(16);

	int AUTO_TEXT_HEIGHT = Utils.getScaledValueY(30);

	/**
	 * Number of buttons per row; must be positive, because addRBView takes j % col.
	 */
	int col;

	/**
	 * Hosting context cast to BaseView; initCityDatas and the search box use it for string
	 * resources, so it must be set before either runs.
	 */
	BaseView bv_ = null;

	/**
	 * Mark drawn centred on a checked city button; its height also sets the minimum button height.
	 */
	Bitmap checkBitmap = null;

	/** 是否是机票 */
	public String air_ = null;

	/**
	 * Visible field of the component; touching it shows the city dialog, and its text is the
	 * chosen city's name.
	 */
	public class MyLPCityChooser extends TextView implements
			Component.CompositedComponent {

		final LPCityChooser chooser;

		/**
		 * Order matters: bv_ must be set before initCityDatas reads strings, initCityPW must size
		 * buttons before they are built, and initCityDatas must decide isShowSearch and fill
		 * groupCities before generateCityView uses them.
		 */
		public MyLPCityChooser(LPCityChooser chooser, Context context) {
			super(context);
			this.chooser = chooser;
			chooser.bv_ = (BaseView) context;

			// 给dialog设置style属性
			chooser.dialog = new Dialog(context, R.style.bongi_dialog);

			this.setGravity(Gravity.CENTER);
			this.initCityPW();
			this.initDefaultValue();
			// 初始化城市列表
			chooser.initCityDatas(null);
			generateCityView(context);
		}

		private void generateCityView(Context context) {
			outerLL = new LinearLayout(context);
			outerLL.setOrientation(LinearLayout.VERTICAL);
			outerLL.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			outerLL.setGravity(Gravity.CENTER_HORIZONTAL);
			outerLL.setBackgroundColor(Color.WHITE);

			// 外层布局可获取焦点
			outerLL.setFocusable(true);
			outerLL.setFocusableInTouchMode(true);

			// 底下滚动条
			sv = new ScrollView(context);
			sv.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
			sv.setPadding(0, chooser.SV_PADDING_TOP, 0,
					chooser.SV_PADDING_BOTTOM);
			sv.setVerticalScrollBarEnabled(true);
			interLL = new LinearLayout(context);
			interLL.setOrientation(LinearLayout.VERTICAL);
			interLL.removeAllViews();
			sv.removeAllViews();
			outerLL.removeAllViews();
			// isShowSearch has already been settled by the initCityDatas call in the constructor.
			if (chooser.isShowSearch) {

				cityAutoText = new CityAutoCompleteText(chooser, context);
				outerLL.addView(cityAutoText);
			}
			// 渲染成城市RadioButton
			chooser.addRBView(context, rowLL, groupCities, lp);
			sv.addView(interLL);
			outerLL.addView(sv);

			chooser.dialog.setContentView(outerLL);

			Window dialogWindow = chooser.dialog.getWindow();
			// 动画设置
			dialogWindow.setWindowAnimations(R.style.bongi_anim);
			dialogWindow
					.setLayout(WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.FILL_PARENT);
		}

		/**
		 * Example: with cityCol empty and a 720-pixel-wide screen, col is 3 and each button is 240
		 * pixels wide.
		 */
		private void initCityPW() {

			// A non-numeric cityCol makes Integer.valueOf throw NumberFormatException.
			chooser.col = !"".equals(chooser.getPropertyByName("cityCol")) ? Integer
					.valueOf(chooser.getPropertyByName("cityCol").toString())
					: 3;// 默认城市列数
			chooser.CITY_RB_WIDTH = (int) ((1.0f
					* Component.SCREENWIDTH / (float) chooser.col * 1.0f));

			if (chooser.checkBitmap == null || chooser.checkBitmap.isRecycled()) {
				chooser.checkBitmap = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.bongi_checked)).getBitmap();
			}
			chooser.CITY_RB_HEIGHT = Math.max(chooser.checkBitmap.getHeight(),
					Utils.getScaledValueX(25));
		}

		/**
		 * A restored or default string must contain '|' where substring(0, indexOf("|")) is used,
		 * since indexOf returns -1 otherwise and substring throws.
		 */
		private void initDefaultValue() {
			final String defaultValue = chooser.getPropertyByName("defaultValue");
			chooser.saveCity = chooser.getPropertyByName("saveCity");
			String cityName = PackageManagerAndroid.ANDROIDDB
					.get(LPCityChooser.SAVECITY);

			// The saved string is shown up to its first '|', while the whole string becomes the
			// value.
			if (chooser.saveCity != null && chooser.saveCity.equals("true")
					&& !cityName.equals("")) {
				this.setText(cityName.substring(0, cityName.indexOf("|")));
				chooser.setCityValue(cityName.substring(0, cityName.length()));

			} else {
				if (!defaultValue.equals("")) {
					String dValue = String.valueOf(defaultValue);
					if (chooser.getPropertyByName("allValue").equals("true")) {
						this.setText(dValue.substring(0, dValue.indexOf("|")));
						chooser
								.setCityValue(dValue.substring(0,
										dValue.length()));
					} else {
						// Example: a default "a|b|c" shows "b" and stores "c" as the value.
						String[] fields = dValue.split("\\|");
						this.setText(fields[fields.length - 2]);
						chooser.setCityValue(fields[fields.length - 1]);
					}
				}
			}
		}

		@Override
		public Component composited() {
			return chooser;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

		/**
		 * Every touch event, not only ACTION_DOWN, shows the dialog; showing an already visible
		 * dialog does nothing further.
		 */
		@Override
		// 点击弹出城市选择框
		public boolean onTouchEvent(MotionEvent event) {
			chooser.dialog.show();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				chooser.dialog.show();

				break;
			}
			return super.onTouchEvent(event);
		}

	}

	/**
	 * Padded header bar that holds the search EditText.
	 */
	class CityAutoCompleteText extends LinearLayout {

		final LPCityChooser chooser;

		Context context_;

		public CityAutoCompleteText(LPCityChooser chooser, Context context) {
			super(context);
			this.chooser = chooser;
			this.context_ = context;
			autoCompleteText = new MyAutoCompleteText(this, context);
			autoCompleteText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, chooser.AUTO_TEXT_HEIGHT));
			this.setPadding(Utils.getScaledValueX(10),
					Utils.getScaledValueY(5), Utils.getScaledValueX(10),
					Utils.getScaledValueY(5));
			this.setBackgroundResource(R.drawable.bongi_top);
			this.setGravity(Gravity.CENTER_HORIZONTAL);

			this.setLayoutParams(chooser.lp);
			this.addView(autoCompleteText);
		}

		private MyAutoCompleteText autoCompleteText;

		class MyAutoCompleteText extends EditText {

			final CityAutoCompleteText owner;

			public MyAutoCompleteText(CityAutoCompleteText owner, Context context) {
				super(context);
				this.owner = owner;
				this.setHint(owner.chooser.bv_.getString(R.string.search_city));
				this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bongi_search, 0, 0,
						0);
				this.setBackgroundResource(R.drawable.bongi_search_edit);
				// Each edit rebuilds the whole list: interLL is cleared, groupCities is reparsed
				// with the lowercase text as a prefix filter, and the buttons are regenerated.
				// Empty text restores the unfiltered list.
				this.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						owner.chooser.interLL.removeAllViews();
						String cityName  = s.toString();
						if (null!=cityName&&cityName.length()>0) {
							owner.chooser.initCityDatas(cityName.toLowerCase());
						} else {
							owner.chooser.initCityDatas(null);
						}
						owner.chooser.addRBView(owner.context_, owner.chooser.rowLL, owner.chooser.groupCities,
								owner.chooser.lp);
						
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

				});
			}

			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
			}

		}
	}

	/**
	 * City button that draws its own check mark and centred text instead of the standard radio
	 * drawable, and commits its city when tapped inside the dialog.
	 */
	class CityRadioButton extends RadioButton implements
			Component.CompositedComponent {

		final LPCityChooser chooser;

		public CityRadioButton(LPCityChooser chooser, Context context,
				City currIC) {
			super(context);
			this.chooser = chooser;
			this.currIC = currIC;

			this.setText(this.currIC.getName());
			this.setGravity(Gravity.CENTER);
			this.setTextColor(Color.BLACK);
		}

		/**
		 * City whose name is shown on the button and whose value is stored when the button is
		 * picked.
		 */
		public City currIC;

		@Override
		public Component composited() {
			return chooser;
		}

		/**
		 * super.onDraw is not called, so only the bitmap and the text are drawn.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			final Paint paint = getPaint();
			paint.setAntiAlias(true);

			if (this.isChecked() && chooser.checkBitmap != null) {

				canvas.drawBitmap(chooser.checkBitmap,
						(this.getWidth() - chooser.checkBitmap.getWidth()) / 2,
						(this.getHeight() - chooser.checkBitmap.getHeight()) / 2,
						paint);

			}
			if (this.getText() != null) {
				// Baseline at half of height plus text size roughly centres the text; for example,
				// a height of 40 and a size of 20 gives y = 30.
				float y = (this.getHeight() + paint.getTextSize()) / 2;
				float x = (this.getWidth() - paint.measureText((String) this
						.getText())) / 2;

				canvas.drawText((String) this.getText(), x, y, paint);
			}
		}

		/**
		 * Acts only while the dialog is open. The first checked button is cleared before the
		 * superclass handling runs, and that handling performs the click that checks this button,
		 * so one mark stays.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (chooser.dialog.isShowing()) {
					// 关闭对话框
					chooser.dialog.dismiss();

					for (CityRadioButton rb : chooser.rbs) {
						// 取消已选中的选项
						if (rb.isChecked()) {
							rb.setChecked(false);
							break;
						}
					}

					// setCityValue also updates the "value" property; realView_ must be the
					// MyLPCityChooser created in initRealView.
					chooser.setCityValue(this.currIC.getValue());
					((MyLPCityChooser) chooser.realView_).setText(this.currIC
							.getName());
					// The value alone is saved, so a later restore reads its name from the text
					// before the first '|'.
					if (chooser.saveCity != null
							&& chooser.saveCity.length() > 0) {
						if (chooser.saveCity.equals("true")) {
							PackageManagerAndroid.ANDROIDDB.save(
									LPCityChooser.SAVECITY, this.currIC
											.getValue());
						}
					}
				}
				break;
			}

			return super.onTouchEvent(event);
		}
	}

	/**
	 * Appends, for each group, a header and then rows of up to col buttons to interLL, and adds
	 * every button to rbs.
	 */
	final void addRBView(Context context, LinearLayout rowLL,
			List<ItemGroup> ordinaryCities, LinearLayout.LayoutParams lp) {
		if (ordinaryCities != null && ordinaryCities.size() > 0) {
			// Local index of the last button placed; it shadows the field col, which is read
			// through this.col.
			int col = 0;
			for (int i = 0; i < ordinaryCities.size(); i++) {
				ItemGroup group = ordinaryCities.get(i);
				String cityStr = group.getName();
				// 初始化列表标头区
				TextView orderTV = new TextView(context);
				orderTV.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				orderTV.setPadding(Utils.getScaledValueX(10), 0, 0, 0);
				orderTV.setGravity(Gravity.CENTER_VERTICAL);
				orderTV.setText(cityStr);
				orderTV.setTextColor(Color.WHITE);
				orderTV.setBackgroundResource(R.drawable.bongi_citygroup_head);
				this.interLL.addView(orderTV);
				List<City> orderCities = group.getItems();
				int j = 0;
				if (orderCities != null && orderCities.size() > 0) {
					for (j = 0; j < orderCities.size(); j++) {
						CityRadioButton cb = new CityRadioButton(this,
								context, group.getItems().get(j));
						cb.setLayoutParams(new LinearLayout.LayoutParams(
								this.CITY_RB_WIDTH, this.CITY_RB_HEIGHT));
						// A new row starts at each multiple of col, and a full row is added once
						// its last column is filled.
						if (j % this.col == 0) {
							rowLL = new LinearLayout(context);
							rowLL.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT));
							rowLL.setOrientation(LinearLayout.HORIZONTAL);
							rowLL.setGravity(Gravity.CENTER_VERTICAL);
							rowLL.addView(cb);
						} else {
							rowLL.addView(cb);
						}
						if (j % this.col == this.col - 1) {
							this.interLL.addView(rowLL, lp);
						}
						rbs.add(cb);
						col = j;
					}

					// Example with col 3: seven cities end at index 6, 6 % 3 = 0, so the
					// one-button row is added below; six cities end at index 5, 5 % 3 = 2, and
					// that row was already added.
					if (col < 0 || col % this.col >= this.col - 1
							|| rowLL == null) {
						continue;
					}
					// 最后一行未满时补加到列表中
					if (null != rowLL) {
						// Detaches the row first if it already has a parent, because Android
						// refuses to add a view that still has one.
						ViewParent vp = rowLL.getParent();
						if (vp != null) {
							((LinearLayout) vp).removeView(rowLL);
						}
						this.interLL.addView(rowLL, lp);
					}

				}
			}
		}
	}

	// 初始化城市列表
	final void initCityDatas(String cityName) {

		// Rebuilds groupCities from the "citys" JSON. Groups named with the localized hot-city
		// string are never filtered; every other group keeps only cities whose "searchkey" starts
		// with cityName, and it is dropped when nothing matches.
		String citys = getPropertyByName("citys");

		if (citys != null) {
			// On a JSONException, groups parsed before the failure stay in this list.
			groupCities = new ArrayList<ItemGroup>();
			ItemGroup group = null;
			try {
				JSONArray jsonArray = new JSONArray(citys.toString());
				// 遍历分组循环
				for (int i = 0; i < jsonArray.length(); i++) {
					group = new ItemGroup();
					JSONObject itemGroups = (JSONObject) jsonArray.get(i);
					String itemString = itemGroups.getString("group");

					// A hot-city group hides the search box. It is either kept whole under the
					// hot-city title or sorted and split into letter ranges.
					if (itemString != null
							&& bv_.getString(R.string.hot_city).equals(
									itemString)) {
						isShowSearch = false;
						List<City> items = new ArrayList<City>();
						JSONArray allGroups = new JSONArray(itemGroups
								.getString("itemCitys"));
						for (int j = 0; j < allGroups.length(); j++) {
							JSONObject childGroups = (JSONObject) allGroups.get(j);
							String cityStr = childGroups.getString("name");
							// 获取搜索key
							String searchKey = CommonUtils.cityToCode(cityStr);
							City city = new City(cityStr, childGroups
									.getString("value"), searchKey);
							items.add(city);
						}
						// group is reset so that, in the range split, the first range has nothing
						// earlier to flush.
						if (!items.isEmpty()) {
							List<City> ordinary = null;
							group = null;
							// 判断是否为常用城市
							String shortCity = getPropertyByName("shortCity");
							if ("true".equals(shortCity)) {
								ordinary = new ArrayList<City>();
								group = new ItemGroup();
								// 遍历常用列表
								for (City city : items) {
									ordinary.add(city);
								}
								group.setName(bv_.getString(R.string.hot_city));
							} else {
								// Sorted by upper-cased search key, so each letter range appears
								// in one contiguous run.
								Collections.sort(items, new Comparator<City>() {
									public int compare(City first, City second) {
										return first.getSearchKey().toUpperCase()
												.compareTo(second.getSearchKey().toUpperCase());
									}
								});
								// Holds the first letter of the current range; each time a city
								// falls into a new range, the previous range is closed into
								// groupCities.
								char iniChar = '0';
								// 把按照首字母分组的城市遍历出来
								for (Iterator<City> it = items.iterator(); it.hasNext();) {
									City city = it.next();
									char c = city.getSearchKey().charAt(0);
									// Only keys starting with A–G, H–N, P–U or W–Z, in either
									// case, are placed; keys starting with any other character are
									// left out of every group.
									if (c >= 'A' && c <= 'G' || c >= 'a' && c <= 'g') {
										if (iniChar != 'A') {
											ordinary = new ArrayList<City>();
											group = new ItemGroup();
											group.setName("A - G");
										}
										iniChar = 'A';
										ordinary.add(city);

									} else if (c >= 'H' && c <= 'N' || c >= 'h'
											&& c <= 'n') {
										if (iniChar != 'H') {
											if (group != null) {
												group.setItems(ordinary);
												groupCities.add(group);
											}
											ordinary = new ArrayList<City>();
											group = new ItemGroup();
											group.setName("H - N");
										}
										iniChar = 'H';
										ordinary.add(city);

									} else if (c >= 'P' && c <= 'U' || c >= 'p'
											&& c <= 'u') {
										if (iniChar != 'P') {
											if (group != null) {
												group.setItems(ordinary);
												groupCities.add(group);
											}
											ordinary = new ArrayList<City>();
											group = new ItemGroup();
											group.setName("P - U");
										}
										iniChar = 'P';
										ordinary.add(city);

									} else if (c >= 'W' && c <= 'Z' || c >= 'w'
											&& c <= 'z') {
										if (iniChar != 'W') {
											if (group != null) {
												group.setItems(ordinary);
												groupCities.add(group);
											}
											ordinary = new ArrayList<City>();
											group = new ItemGroup();
											group.setName("W - Z");
										}
										iniChar = 'W';
										ordinary.add(city);

									}
								}
							}
							// Adds the last open range, or the single hot-city group.
							if (group != null) {
								group.setItems(ordinary);
								groupCities.add(group);
							}
						}
					} else {

						// Reuses the ItemGroup created at the top of this iteration.
						group.setName(itemString);
						List<City> cities = new ArrayList<City>();
						JSONArray allGroups = new JSONArray(itemGroups
								.getString("itemCitys"));
						for (int j = 0; j < allGroups.length(); j++) {
							JSONObject childGroups = (JSONObject) allGroups.get(j);
							String searchKeyStr = "";
							if (childGroups.has("searchkey")) {
								searchKeyStr = childGroups.getString("searchkey");
							}
							City city = null;

							if (cityName != null && cityName.length() > 0) {
								// The comparison is case-sensitive; the typed text is already
								// lowercased, so "sh" matches a key "shanghai" but not "Shanghai".
								if (searchKeyStr.startsWith(cityName)) {
									city = new City(childGroups.getString("name"),
											childGroups.getString("value"),
											searchKeyStr);
								}
							} else {
								city = new City(childGroups.getString("name"),
										childGroups.getString("value"),
										searchKeyStr);
							}
							if (city != null) {
								cities.add(city);
							}
						}

						group.setItems(cities);

						if (cities.size() > 0) {
							groupCities.add(group);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Styles the component background and the text alignment from its properties and CSS, then
	 * sets the hint from "hold".
	 */
	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		if (realView_ == null) {
			return;
		}
		MyLPCityChooser chooserView = (LPCityChooser.MyLPCityChooser) realView_;
		final String border = getPropertyByName("border");
		// With no border property, the default white rounded box with a thin blue outline is used.
		if ("".equals(border)) {
			this.setBackgroundDrawable(new BitmapDrawable(makeBack("", true)));
		}

		final String align = getPropertyByName("align");
		String textAlign_ = align;
		if (cssStyle_ != null) {
			// Positions in the raw CSS text decide the source: a missing image gives index -1, so
			// a lone background-color takes this branch, while a lone background-image takes the
			// next one; with neither present, no branch runs.
			if ( cssStyle().content_ != null
					&& cssStyle().content_.indexOf("background-image") < cssStyle()
							.content_.indexOf("background-color")) {
				String bgColor = cssStyle_.getProperty("background-color");
				if (null != bgColor && !bgColor.equals("")) {
					// Color.parseColor throws IllegalArgumentException for an unrecognised colour
					// string; border values other than "1" or "0" leave the background unchanged.
					if ("1".equals(border)) {
						this.setBackgroundDrawable(new BitmapDrawable(makeBack(
								bgColor, true)));
						realView_.setDrawingCacheBackgroundColor(Color
								.parseColor(bgColor));
					} else if ("0".equals(border)) {
						this.setBackgroundDrawable(new BitmapDrawable(makeBack(
								bgColor, false)));
						realView_.setDrawingCacheBackgroundColor(Color
								.parseColor(bgColor));
					}
				}
			} else if ( cssStyle().content_ != null
					&& cssStyle().content_.indexOf("background-image") > cssStyle()
							.content_.indexOf("background-color")) {
				this.setBackgroundDrawableByCssStyle();
			}

			// A CSS text-align overrides the "align" property; values other than right or center
			// keep the existing gravity.
			String textAlignE = cssStyle_.getProperty("text-align");
			if (null != textAlignE && !textAlignE.equals("")) {
				textAlign_ = textAlignE;
			}
		}
		if (textAlign_.equalsIgnoreCase("right")) {
			this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else if (textAlign_.equalsIgnoreCase("center")) {
			this.setGravity(Gravity.CENTER);
		}

		chooserView.setHint(this.getPropertyByName("hold"));
	}

	/**
	 * Draws a bitmap of the component's size with corners of radius 5: either a filled bgColor
	 * box, or a white fill followed by a 0.5-pixel blue outline.
	 */
	private Bitmap makeBack(String bgColor, boolean isBorder) {

		// Eight radii cover the x and y radius of each of the four corners.
		float[] f_rounds = new float[8];

		for (int i = 0; i < f_rounds.length; i++) {
			f_rounds[i] = 5;
		}

		Bitmap bitmap = Bitmap.createBitmap(width_, height_, Bitmap.Config.ARGB_8888);

		Canvas canvasTemp = new Canvas(bitmap);

		Paint p = new Paint();
		p.setAntiAlias(true);
		Path path = new Path();
		if (!isBorder) {
			p.setColor(Color.parseColor(bgColor));
		} else {
			p.setColor(Color.WHITE);
			path.addRoundRect(new RectF(1, 1, width_ - 1, height_ - 2),
					f_rounds, Path.Direction.CW);
			canvasTemp.drawPath(path, p);

			p.setColor(Color.rgb(120, 150, 214));
			p.setStyle(Style.STROKE);
			p.setStrokeWidth(0.5f);
		}
		path.addRoundRect(new RectF(1, 1, width_ - 1, height_ - 2), f_rounds,
				Path.Direction.CW);
		canvasTemp.drawPath(path, p);

		return bitmap;
	}

	/**
	 * Constructing the view builds the dialog, the data and the buttons; setCityValue runs during
	 * that construction while realView_ is still null, so the style is applied here instead.
	 */
	@Override
	public void initRealView(Activity activity, String state) {
		realView_ = new MyLPCityChooser(this, activity);
		setCityStyle((MyLPCityChooser) realView_, getCityName(cityValue));
	}

	/**
	 * Linear search of rbs for the first city with this value; returns null when no button matches
	 * or after releaseResource has emptied the list.
	 */
	public String getCityName(String value) {
		if (rbs != null && rbs.size() > 0) {
			for (int i = 0; i < rbs.size(); i++) {
				City currIC = rbs.get(i).currIC;
				if (null != currIC) {
					if (currIC.getValue().equals(value)) {
						return currIC.getName();
					}
				}
			}
		}
		return null;
	}

	public String getCityValue() {
		return cityValue;
	}

	/**
	 * After this call rbs and groupCities are null, so getCityName returns null.
	 */
	@Override
	public void releaseResource(Component preElement) {
		super.releaseResource(preElement);

		Utils.releaseObject(checkBitmap);

		if (rbs != null) {
			rbs.clear();
			rbs = null;
		}

		if (groupCities != null) {
			groupCities.clear();
			groupCities = null;
		}
	}

	/**
	 * The padding, bold typeface and right-hand arrow are applied only when the "tag" property is
	 * "true" or air_ is "air"; the value argument does not affect the result.
	 */
	public void setCityStyle(MyLPCityChooser chooserView, String value) {

		if ((null != this.getPropertyByName("tag") && this.getPropertyByName(
				"tag").equals("true"))
				|| (null != air_ && air_.equals("air"))) {
			chooserView.setPadding(Utils.getScaledValueX(5), 0, Utils.getScaledValueX(5),
					0);
			chooserView.setTypeface(Typeface.DEFAULT_BOLD);

			Drawable img_wm = chooserView.getResources().getDrawable(R.drawable.bongi_right);

			chooserView.setCompoundDrawablesWithIntrinsicBounds(null, null, img_wm, null);

		}
	}

	/**
	 * The "value" property is written first, so other readers of the component's properties see
	 * the new value even before the view exists.
	 */
	public void setCityValue(String cityValue) {
		this.setPropertyByName("value", cityValue);
		if (realView_ != null) {
			setCityStyle((MyLPCityChooser) realView_, getCityName(cityValue));
		}
		this.cityValue = cityValue;
	}

}
