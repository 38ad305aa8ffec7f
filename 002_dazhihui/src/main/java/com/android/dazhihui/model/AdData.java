package com.android.dazhihui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached ad pages of one position: a version and one link per page, in page order.
 */
public class AdData {
	private int version;
	private List<String> links = new ArrayList<String>();

	public void setVersion(int version) { this.version = version; }
	public int getVersion() { return version; }

	/**
	 * Puts the link at its page index; pages not given yet hold null.
	 */
	public void addLink(int index, String href) {
		while (links.size() <= index)
			links.add(null);
		links.set(index, href);
	}

	public int getCount() { return links.size(); }
	public int getPageCount() { return getCount(); }

	public String getLink(int index) {
		return index >= 0 && index < links.size() ? links.get(index) : null;
	}

	public String getPageLink(int index) { return getLink(index); }
}
