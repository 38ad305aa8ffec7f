/*
 * Builds a small element tree from an XML stream with SAX, with the instance acting as its own
 * handler. parseStack holds the open elements, with this node at the bottom. startElement attaches
 * a new node to the top one, both in the children list in document order and in a per-name list.
 * characters appends text to the top node, and endElement pops that node and trims its text. At
 * endDocument the root element's fields are copied into this node, so callers query the root
 * element's children directly.
 */
package com.mividex.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlNode extends DefaultHandler {

	private HashMap attributes;
	private ArrayList children;
	private HashMap childrenByName;
	private XmlNode parent;
	private LinkedList parseStack;
	private String tagName;
	private String text;
	private XmlNodeType type;

	private XmlNode() {
		type = XmlNodeType.XMLElementNode;
		tagName = "";
		text = "";
		childrenByName = new HashMap();
		children = new ArrayList();
		attributes = new HashMap();
		parseStack = null;
	}

	public XmlNode(InputStream is) {
		this();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			saxParser.parse(is, this);
		} catch (Exception e) {
			// a document that fails to parse leaves the node empty
			childrenByName.clear();
			attributes.clear();
			children.clear();
			tagName = "";
			text = "";
			parent = null;
			parseStack = null;
		}
	}

	public final String getAttribute(String attrName) {
		// Returns null when the attribute is absent.
		return (String) attributes.get(attrName);
	}

	/**
	 * Takes the earliest element with that tag among direct children only, and returns null if
	 * there is none.
	 */
	public final XmlNode getFirstChild(String qualifiedName) {
		XmlNode retVal = null;
		LinkedList lst = (LinkedList) childrenByName.get(qualifiedName);
		if (lst != null && lst.size() > 0)
			retVal = (XmlNode) lst.getFirst();
		return retVal;
	}

	@Override
	public final void characters(char[] ach, int start, int length) {
		XmlNode retVal = null;
		// Chunks are appended as delivered; the text is trimmed once the element ends.
		if (parseStack.size() > 0) {
			retVal = (XmlNode) parseStack.getLast();
		}

		if (retVal != null) {
			StringBuilder temp = new StringBuilder(retVal.text);
			temp.append(ach, start, length);
			retVal.text = temp.toString();
		}
	}

	@Override
	public final void endDocument() {
		XmlNode retVal = null;
		if (parseStack.size() > 0) {
			retVal = (XmlNode) parseStack.getLast();
		}

		if (retVal != null && retVal.children.size() > 0) {
			// After all elements close, only this node remains on the stack, and its last child is
			// the document's root element.
			XmlNode node = (XmlNode) retVal.children.get(-1 + retVal.children.size());
			tagName = node.tagName;
			text = node.text;
			type = node.type;
			childrenByName = node.childrenByName;
			attributes = node.attributes;
			parent = node.parent;
			children = node.children;
			// The copied root is now the top of the tree, so its parent link is cleared.
			parent = null;
		}
		parseStack = null;
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (parseStack.size() > 0) {
			XmlNode node = (XmlNode) parseStack.removeLast();
			node.text = node.text.trim();
		}
	}

	@Override
	public final void startDocument() {
		childrenByName.clear();
		attributes.clear();
		children.clear();
		tagName = "";
		text = "";
		parseStack = new LinkedList();
		// This node sits at the bottom of the stack as the parent of the root element.
		parseStack.add(this);
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		XmlNode node = new XmlNode();
		node.tagName = qName;
		for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.getQName(i);
			String value = attributes.getValue(i);
			node.attributes.put(key, value);
		}

		XmlNode parentNode = (XmlNode) parseStack.getLast();
		// childrenByName maps a tag to the children with that tag in document order, which
		// getFirstChild relies on.
		LinkedList items = (LinkedList) parentNode.childrenByName.get(node.tagName);
		if (items == null) {
			items = new LinkedList();
			parentNode.childrenByName.put(node.tagName, items);
		}
		node.parent = parentNode;
		items.add(node);
		parentNode.children.add(node);
		parseStack.addLast(node);
	}
}
