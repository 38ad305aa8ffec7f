/*
 * SAX handler that reads <object> elements with <param> children into LPWidgets definitions kept
 * in the static WIDGETSLIST map. startDocument replaces the map, startElement opens a definition
 * or remembers a param key, and characters gathers text. endElement then stores the param value or
 * files the finished definition. initWidget later builds a Component reflectively from a stored
 * definition.
 */
package com.zalnolia.tools.parserwidgets;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ParseWidgets extends DefaultHandler{

	final int START_DOCUMENT = 0;
	final int END_DOCUMENT = 1;
	final int START_TAG = 2;
	final int END_TAG = 3;
	final int TEXT = 4;
	int eventType_;
	StringBuffer buf_;
	/**
	 * Static so initWidget needs no parser instance. It is null until the first startDocument, and
	 * each parse discards earlier definitions.
	 */
	static HashMap WIDGETSLIST;
	Attributes atts_;
	LPWidgets widgets_;
	String keyName_;
	boolean isHasValue_;
	private final String getAttrString(String name){
		String value =null;
		try{
			value = atts_.getValue(name);
			value =Utils.insteadOfSpecillCharacter(value,false);
		}catch(Exception e){
			Utils.printException(e);
		}
		return value;
	}
	public ParseWidgets(){}
	public static Object initWidget(String typeName) {
		// Returns null for an unknown key or a failed construction; the named class needs a public
		// no-argument constructor and must be a Component. Only definitions with at least one
		// param pass their map and type, and all widgets built from one definition share that same
		// map object.
		LPWidgets config=(LPWidgets)WIDGETSLIST.get(typeName);
		Component widget=null;
		if(config!=null){
			String className=config.getClassName();
			try {
				widget=(Component)Class.forName(className).newInstance();
				widget.initWithParam();
				if(config.attrs_.size()>0){
					widget.attributes_ = config.attrs_;
					widget.widgetType_ = config.getType();
				}
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
		return widget;
	}
	public final void characters(char[] ch, int start, int length) {

		// Text can arrive in several chunks; readTextIndex_ counts them since the last start tag
		// so they build one buffer. Text of more than one character after an end tag starts a
		// fresh buffer.
		if ((readTextIndex_!=0) && (eventType_==END_TAG) && (length>1)) {
			readTextIndex_=0;
		}

		try{
			eventType_ = TEXT;
			if (readTextIndex_ == 0) {
				buf_ = null;
				buf_ = new StringBuffer();
				isHasValue_ = true;
			}
			buf_.append(ch, start, length);
			readTextIndex_++;
		}catch(Exception e){
			Utils.printException(e);
		}
	}
	public final void endDocument() {
		eventType_ = END_DOCUMENT;
		widgets_ = null;
	}
	int readTextIndex_;
	public final void endElement(String uri,String localName, String qName) {
		eventType_ = END_TAG;
		isHasValue_ = false;
		atts_ = null;
		if (localName.equalsIgnoreCase("param")) {
			String rawText =buf_.toString().trim();
			String value ="";
			value =Utils.insteadOfSpecillCharacter(rawText,false);
			widgets_.setAttr(keyName_, value);
			keyName_ = "";
		} else if (localName.equalsIgnoreCase("object")) {
			String type=widgets_.getType();
			if(type==null){
				type="";
			}
			// The key is tag, "-" and type: tag "input" with type "text" gives "input-text", and
			// no type gives "input-". A later object with the same key replaces the earlier one.
			WIDGETSLIST.put(widgets_.getTag().concat("-").concat(type), widgets_);
		}
	}
	public final void startDocument() {
		eventType_ = START_DOCUMENT;
		WIDGETSLIST = new HashMap();
	}
	public final void startElement(String uri,String localName, String name,
			Attributes attributes) {

		eventType_ = START_TAG;
		readTextIndex_ = 0;
		this.atts_ = attributes;
		if (localName.equalsIgnoreCase("Object")) {
			widgets_ = new LPWidgets();
			widgets_.setClass(this.getAttrString("class"));
			widgets_.setInit(this.getAttrString("init"));
			widgets_.setTag(this.getAttrString("tag"));
			widgets_.setType(this.getAttrString("type"));
		} else if (localName.equalsIgnoreCase("param")) {
			keyName_ = this.getAttrString("key");
		}
	}
}
