/*
 * Holds one widget definition filled by ParseWidgets: class, init, tag and type strings plus a map
 * of string parameters. Its readers convert parameter text and fall back to a fixed default when
 * conversion fails.
 */
package com.zalnolia.tools.parserwidgets;

import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

public class LPWidgets {
	protected LPWidgets(){
		this.attrs_ = new HashMap<String, String>();
	}
	protected HashMap<String, String> attrs_;
	private String class_;
	private String init_;
	private String tag_;
	private String type_;
	protected final Object getAttr(String name){
		return this.attrs_.get(name);
	}
	protected final boolean getBoolean(String name){
		boolean valid = false;
		// Only the exact text "true" gives true. A missing key makes toString throw; that is
		// swallowed, so the result is false.
		try{
			String text = this.getAttr(name).toString();
			if(text.equals("true")){
				valid = true;
			}
		}catch (Exception e) {
		}
		return valid;
	}
	protected final String getClassName(){
		return class_;
	}
	
	protected final int getFontSize(){
		// 15 is kept when the key is absent or its text is not a plain decimal integer, e.g.
		// "12px".
		int fontSize = 15;
		try {
			fontSize = Integer.parseInt(this.getAttr("FontSize").toString());
		} catch (Exception e) {

		}
		return fontSize;
	}
	protected final int getFrontColor(){
		int color = 0x000000;
		try {
			// The text is passed through Utils.getValidColorString and parsed as hexadecimal; on
			// failure the exception is printed and 0x000000 is returned.
			color = Integer.parseInt(Utils.getValidColorString(this.getAttr("FrontColor").toString()), 16);
		} catch (Exception e) {
			Utils.printException(e);
		}
		return color;
	}
	protected final String getInit(){
		return init_;
	}
	protected final String getTag(){
		return tag_;
	}
	protected final String getType(){
		return type_;
	}
	protected final void setAttr(String key, String value){
		this.attrs_.put(key, value);
	}
	protected final void setClass(String className){
		class_ = className;
	}
	protected final void setInit(String init){
		init_ = init;
	}
	protected final void setTag(String tag){
		tag_ = tag;
	}
	protected final void setType(String type){
		type_ = type;
	}
}
