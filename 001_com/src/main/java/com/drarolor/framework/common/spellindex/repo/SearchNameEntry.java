/*
 * Lookup key built by search(), with its length in characters or syllables and a priority: 2 for
 * text, 1 for exact pinyin, 0 for fuzzy or single keys.
 */
package com.drarolor.framework.common.spellindex.repo;

class SearchNameEntry implements Comparable<SearchNameEntry> {
	public String name;
	public int len;
	byte priority = 0;

	public SearchNameEntry(String name, int len, int priority) {
		super();
		this.name = name;
		this.len = len;
		this.priority = (byte) priority;
	}

	@Override
	public int compareTo(SearchNameEntry o) {
		// Longer keys sort first, then higher priority, then names in descending order.
		int rt = o.len - len;
		if (rt == 0) {
			rt = o.priority - priority;
		}
		if (rt == 0) {
			rt = o.name.compareTo(name);
		}
		return rt;
	}

	@Override
	public String toString() {
		return "n(" + name + ")";
	}

}
