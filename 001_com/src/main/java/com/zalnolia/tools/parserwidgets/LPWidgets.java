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
		boolean is_valide = false;
		try{
			String ss = this.getAttr(name).toString();
			if(ss.equals("true")){
				is_valide = true;
			}
		}catch (Exception e) {
		}
		return is_valide;
	}
	protected final String getClassName(){
		return class_;
	}
	
	protected final int getFontSize(){
		int tt = 15;
		try {
			tt = Integer.parseInt(this.getAttr("FontSize").toString());
		} catch (Exception e) {

		}
		return tt;
	}
	protected final int getFrontColor(){
		String tt = "";
		try {
			tt = Utils.getValidColorString(this.getAttr("FrontColor").toString());
		} catch (Exception e) {
			Utils.printException(e);
		}
		return Integer.parseInt(tt, 16);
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
