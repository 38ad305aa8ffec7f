/*
 * Parses a CSS-like text into one CssStyle per class selector, kept in the shared static STYLEHASH
 * under the class name without its dot. parseStyle splits the text into rules and selectors, and
 * createStyle turns each rule body into a style. That style gets a map of declared properties,
 * their declaration order, the raw declarations in content_, and typed fields for borders, filter
 * gradients, font family and position. The helper methods below each take the style under
 * construction and fill its border arrays or decode filter values. Each parseStyle call replaces
 * the whole table.
 */
package com.zalnolia.tools.ui;

import android.text.TextUtils;

import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CssStyle {
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String LEFT = "left";
	public static final String TOP = "top";
	public static final String MARGINTOP = "margin-top";
	public static final String BOTTOM = "bottom";
	public static final String RIGHT = "right";
	/**
	 * These keep -1 and Integer.MIN_VALUE until a "border" declaration parses into a width and a
	 * color.
	 */
	public int borderWidth_ = -1;
	public int borderColor_ = Integer.MIN_VALUE;
	public static final String BACKGROUNDCOLOR = "background-color";
	public static final String COLOR = "color";
	public static final String BGIMAGEURL = "background-image";
	static int NODE = 0;
	static int CLASS = 1;
	static int BORDER_LEFT = 0;
	static int BORDER_TOP = 1;
	static int BORDER_RIGHT = 2;
	static int BORDER_BOTTOM = 3;
	/**
	 * Per-side values, indexed by BORDER_LEFT, BORDER_TOP, BORDER_RIGHT and BORDER_BOTTOM. They
	 * stay null until a "border-left", "border-top", "border-right" or "border-bottom" declaration
	 * parses, and are then created once for all four sides.
	 */
	int[] borderColors_;
	int[] borderWidths_;
	int bottom_;
	int margintop_;
	public String position_;
	int right_;
	String fontFamily_ = null;

	public static final String DISPLAY = "display";
	public static final String ALIGN = "align";
	public static final String ENABLE = "enable";
	public static final String TEXTALIGN = "text-align";
	public static final String FONTSIZE = "font-size";
	public static final String FILTER = "filter";
	public static final String FONTWEIGHT = "font-weight";

	public static final String TEXT_CENTER = "center";

	/**
	 * 以样式类名为键的样式表
	 */
	public static HashMap STYLEHASH;
	/**
	 * Filled only from a "filter" declaration that getFilterProperty decodes; otherwise they stay
	 * 0.
	 */
	public int gradientType = 0;
	public int startColorStr = 0;
	public int endColorStr = 0;
	public float alpha = 0;
	/**
	 * Collects every accepted declaration as "key:value;" with the value as written, before any
	 * rewriting such as the background-image unwrapping below.
	 */
	public String content_ = "";
	/**
	 * Property names keep the case they were written in, so getProperty lookups are case-sensitive
	 * even though createStyle matches names ignoring case.
	 */
	private HashMap<String, String> propertyHash_ = new HashMap<String, String>();
	private List propertyIndexList_;
	/**
	 * 解析一条样式规则中的声明（如 color:#fff;），生成样式对象
	 */
	private static final CssStyle createStyle(String key, String attributes) {
		// Returns null for a blank body or an empty selector name. After this check the key
		// parameter is reused for each property name.
		CssStyle style = null;
		if (attributes == null || attributes.trim().equals("")
				|| TextUtils.isEmpty(key)) {
			return style;
		}
		HashMap<String, String> map = null;
		String[] derivation = Utils.string2Array(attributes, ";");
		if (derivation != null) {
			map = new HashMap<String, String>();
			List name = new ArrayList();
			int count = derivation.length;
			style = new CssStyle();
			for (int i = 0; i < count; i++) {
				int index = derivation[i].indexOf(':');
				if (index != -1) {
					// Only pieces containing ':' are read, so text without a colon, such as a
					// trailing empty piece, is skipped.
					key = derivation[i].substring(0, index).trim();
					attributes = derivation[i].substring(index + 1).trim();
						// propertyHash_ of the new style stays empty until setProperty runs after
						// the loop, so this test passes for every declaration. A repeated property
						// overwrites its value in map and is added to name again.
						if (style.propertyHash_ == null
								|| !style.propertyHash_.containsKey(key)) {
							try {
								map.put(key, attributes);
								name.add(key);
								style.content_ += key + ":" + attributes + ";";
								if ( key != null &&! key.equals("")) {
									if (key.equalsIgnoreCase(FILTER)) {
										// Drops the first seven characters and the last one, then
										// hands the rest to getFilterProperty. The fields change
										// only when a four-element result comes back.
										attributes = attributes.substring(7, attributes.length() - 1);
										Object[] gradient = getFilterProperty(attributes);
										if (gradient != null && gradient.length == 4) {
											style.gradientType = (Integer) gradient[0];
											style.startColorStr = (Integer) gradient[1];
											style.endColorStr = (Integer) gradient[2];
											style.alpha = (Float) gradient[3];
										}
									} else if (key.equalsIgnoreCase(BGIMAGEURL)) {
										// Unwraps the value by dropping four leading characters
										// and the last one, e.g. "url(a.png)" becomes "a.png" in
										// map.
										attributes = attributes.substring(4, attributes.length() -1);
										map.put(key, attributes);
									}
									else if (key.equalsIgnoreCase(COLOR)) {
										map.put(key, attributes);
									}
									else  if( key.equalsIgnoreCase("border") ){
										int[] borderpro = getBorderProperty(attributes);
										if(borderpro != null && borderpro.length == 2){
											style.borderWidth_ = borderpro[0];
											style.borderColor_ = borderpro[1];
										}
									} else if( key.equalsIgnoreCase("border-left") ){
										int[] borderpro = getBorderProperty(attributes);
										if(borderpro != null && borderpro.length == 2){
											initBorderWidth(style);
											setBorderWidth(style,borderpro[0],BORDER_LEFT);
											initBorderColor(style);
											setBorderColor(style,borderpro[1],BORDER_LEFT);
										}
									}else if( key.equalsIgnoreCase("border-top") ){
										int[] borderpro = getBorderProperty(attributes);
										if(borderpro != null && borderpro.length == 2){
											initBorderWidth(style);
											setBorderWidth(style,borderpro[0],BORDER_TOP);
											initBorderColor(style);
											setBorderColor(style,borderpro[1],BORDER_TOP);
										}
									}else if( key.equalsIgnoreCase("border-right") ){
										int[] borderpro = getBorderProperty(attributes);
										if(borderpro != null && borderpro.length == 2){
											initBorderWidth(style);
											setBorderWidth(style,borderpro[0],BORDER_RIGHT);
											initBorderColor(style);
											setBorderColor(style,borderpro[1],BORDER_RIGHT);
										}
									}else if( key.equalsIgnoreCase("border-bottom") ){
										int[] borderpro = getBorderProperty(attributes);
										if(borderpro != null && borderpro.length == 2){
											initBorderWidth(style);
											setBorderWidth(style,borderpro[0],BORDER_BOTTOM);
											initBorderColor(style);
											setBorderColor(style,borderpro[1],BORDER_BOTTOM);
										}
									} else if( key.equalsIgnoreCase("font-family") ){
										style.fontFamily_ = attributes;
									}else if( key.equalsIgnoreCase("position") ){
										style.position_ = attributes;
									}
									else if( key.equalsIgnoreCase(MARGINTOP) ){
										map.put(key, attributes.substring(0, attributes.length()));
									}
									else if( key.equalsIgnoreCase(BACKGROUNDCOLOR) ){
										map.put(key, attributes);
									}
									else if (key.equalsIgnoreCase(ALIGN)) {
										map.put(key, attributes);
									}
								}
							} catch (Exception e) {
								// A failure in one declaration, such as an unparsable border
								// width, only skips the remaining handling of that declaration.
								// Its raw value was already put into map and name.
								e.printStackTrace();
							}
						}
				}
			}
			// The map and order list are copied into the style only after all declarations are
			// read.
			style.setProperty(map);
			style.setPropertyIndex(name);
		}
		return style;
	}
	/**
	 * -1 marks a side whose width was never set. Border colors default to 0 instead.
	 */
	private static void initBorderWidth(CssStyle style){
		if(style.borderWidths_ == null){
			style.borderWidths_ = new int[4];
			style.borderWidths_[BORDER_LEFT] = -1;
			style.borderWidths_[BORDER_TOP] = -1;
			style.borderWidths_[BORDER_RIGHT] = -1;
			style.borderWidths_[BORDER_BOTTOM] = -1;
		}
	}
	
	private static void initBorderColor(CssStyle style){
		if(style.borderColors_ == null){
			style.borderColors_ = new int[4];
		}
	}
	
	/**
	 * Needs initBorderWidth first. An out-of-range location is printed and ignored.
	 */
	private static void setBorderWidth(CssStyle style,int width,int location){
		try{
			style.borderWidths_[location] = width;
		}catch(Exception e){
			Utils.printException(e);
		}
	}
	
	private static void setBorderColor(CssStyle style ,int color,int location){
		try{
			style.borderColors_[location] = color;
		}catch(Exception e){
		}
	}
	
	/**
	 * Reads "width color rest": the width is everything before the first space minus its last two
	 * characters, passed through Component.fixedPX. The color is the second space-separated token,
	 * and a third token must follow or null is returned. For example, "2px #ff0000 solid" gives
	 * the width from "2" and the color from "#ff0000". A non-numeric width throws to the caller.
	 */
	private static int[] getBorderProperty(String value){
		int first = value.indexOf(' ');
		int[] border = null;
		if(first != -1){
			int width = Integer.parseInt(Component.fixedPX(value.substring(0, first - 2)));
			String values = value.substring(first + 1).trim();
			int end = values.indexOf(' ');
			if( end != -1 ){
				int borderColor = Utils.getColorValue(values.substring(0, end));
				border = new int[]{width,borderColor};
			}
		}
		return border;
	}
	
	/**
	 * Splits on commas into at most four parts and lowercases each one. A part containing
	 * "gradient" gives the int after '='. A part containing "start" or "end" gives a color from
	 * index 15 or 13 up to the last character. Any other part gives alpha from index 7. A failed
	 * number parse yields 0.
	 */
	private static Object[] getFilterProperty(String fillter){
		String[] gradients = fillter.split(",");
		String[] filltergradient = new String[4];
		// More than four comma parts make this copy throw, which createStyle's catch absorbs,
		// leaving the gradient fields untouched.
		System.arraycopy(gradients, 0, filltergradient, 0, gradients.length);
		int count = filltergradient.length;
		int gradient = 0;
		int endColorStr = 0;
		int startColorStr = 0;
		float alpha = 0.f;
		
		for(int i = 0; i < count ;i++){
			if (filltergradient[i] != null && count <= 4) {
				filltergradient[i] = filltergradient[i].trim().toLowerCase();
				if (filltergradient[i].indexOf("gradient") != -1) {
					try {
						gradient = Integer.parseInt(filltergradient[i].substring(filltergradient[i].indexOf("=") + 1));
					} catch (Exception e) {
						Utils.printException(e);
						gradient = 0;
					}
				} else if (filltergradient[i].indexOf("start") != -1) {
					
					String color = filltergradient[i].substring(15,filltergradient[i].length() - 1);
					if (color != null) {
						if (color.equals("")) {
							// An empty color span, as in a part whose text ends right at that
							// index plus one, falls back to "#00000000".
							color = "#00000000";
						}
						startColorStr = Utils.getColorValue(color);
					}
				} else if (filltergradient[i].indexOf("end") != -1) {
					String color = filltergradient[i].substring(13, filltergradient[i].length() - 1);
					if (color != null) {
						if (color.equals("")) {
							color = "#00000000";
						}
						endColorStr = Utils.getColorValue(color);
					}
				} else {
					try {
						alpha = Float.parseFloat(filltergradient[i].substring(7,filltergradient[i].length() - 1));
					} catch (Exception e) {
						Utils.printException(e);
						alpha = 0.f;
					}
				}
			}
		}
		return new Object[]{gradient,startColorStr,endColorStr,alpha};
	}
	/**
	 * Each piece ending at '}' must split at '{' into exactly a selector list and a body. Only
	 * selectors starting with '.' are stored, e.g. ".a, .b {color:#fff}" yields separate styles
	 * under "a" and "b". A later rule for the same class replaces the earlier one.
	 */
	public static final void parseStyle(String css) {
		if (css == null || css.trim().equals("")) {
			return;
		}
		HashMap<String, CssStyle> styles = null;
		String[] cfgs = Utils.string2Array(css, "}");
		if (cfgs != null) {
			int count = cfgs.length;
			if (STYLEHASH == null) {
				styles = new HashMap<String, CssStyle>();
				STYLEHASH = styles;
			} else {
				// The existing table is emptied and reused, so styles from a previous stylesheet
				// do not survive.
				STYLEHASH.clear();
				styles = STYLEHASH;
			}
			for (int i = 0; i < count; i++) {
				String[] styleAttribute = Utils.string2Array(cfgs[i], "{");
				if (styleAttribute.length == 2) {
					String[] nodeStyles = Utils.string2Array(styleAttribute[0], ",");
					if (nodeStyles != null) {
						int baby0 = nodeStyles.length;
						for (int j = 0; j < baby0; j++) {
							nodeStyles[j] = nodeStyles[j].trim();
							if(nodeStyles[j].startsWith(".")){
								nodeStyles[j] = nodeStyles[j].substring(1);
								CssStyle style = createStyle(nodeStyles[j], styleAttribute[1]);
								if (style != null) {
									styles.put(nodeStyles[j],style);
								}
							}
						}
					}
				}
			}
		}
	}
	private void setProperty(HashMap<String, String> property) {
		if (propertyHash_ == null) {
			propertyHash_ = new HashMap<String, String>();
		}
		propertyHash_.putAll(property);
	}
	private void setPropertyIndex(List index) {
		if (propertyIndexList_ == null) {
			propertyIndexList_ = new ArrayList();
		}
		propertyIndexList_.addAll(index);
	}
	/**
	 * Returns "" only after releaseResource. A property that was never declared gives null.
	 */
	public String getProperty(String key) {
		return propertyHash_ == null ? "" : propertyHash_.get(key);
	}
	/**
	 * Gives the last declaration position of key: -1 if it was never declared, and 0 after
	 * releaseResource.
	 */
	public int getPropertyIndex(String key) {
		return propertyIndexList_ == null ? 0: propertyIndexList_.lastIndexOf(key);
	}
	/**
	 * After this, getProperty returns "" until one of the setProperty methods recreates the map.
	 */
	public void releaseResource() {
		if (propertyHash_ != null && !propertyHash_.isEmpty()) {
			propertyHash_.clear();
		}
		propertyHash_ = null;
		if (propertyIndexList_ != null && !propertyIndexList_.isEmpty()) {
			propertyIndexList_.clear();
		}
		propertyIndexList_ = null;
	}
	/**
	 * The map is created even when the key or value is null. Both are trimmed before being stored.
	 */
	public void setProperty(String key , String value){
		if(propertyHash_ == null)propertyHash_ = new HashMap<String,String>();
		if(key == null || value == null)return;
		propertyHash_.put(key.trim(), value.trim());
	}
}
