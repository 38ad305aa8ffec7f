package com.zalnolia.tools.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One parsed page tag: its name, attributes, text and child tags. AtomParser builds the tree while
 * reading the page and xmlToView turns it into Components. The statics hold the root tag and the
 * root component of the last whole (COMPONENT) or partial (COMPONENTPARTLY) load.
 */
public class ComponentCopy {

	/** 当前解析页面的根标签 */
	public static ComponentCopy CC;
	/** 全部加载生成的根组件 */
	public static Component COMPONENT;
	/** 局部加载生成的根组件 */
	public static Component COMPONENTPARTLY;

	/** 标签名称 */
	public String nodeName_;
	/** 标签内容 */
	public String nodeValue_;
	/** 标签属性 */
	public HashMap<String, String> nodeAttrsMap_;
	/** 子标签 */
	private ArrayList<ComponentCopy> children_;

	public ComponentCopy() {
		nodeAttrsMap_ = new HashMap<String, String>();
		children_ = new ArrayList<ComponentCopy>(2);
	}

	public void setName(String name) {
		nodeName_ = name;
	}

	public void setValue(String value) {
		nodeValue_ = value;
	}

	public void addAttrs(String key, String value) {
		nodeAttrsMap_.put(key, value);
	}

	public Object getAttr(String key) {
		return nodeAttrsMap_.get(key);
	}

	public HashMap<String, String> getAttrs() {
		return nodeAttrsMap_;
	}

	public void addChilds(ComponentCopy child) {
		children_.add(child);
	}

	public ArrayList<ComponentCopy> getChildren() {
		return children_;
	}

	public ComponentCopy getChild(int index) {
		return children_.get(index);
	}
}
