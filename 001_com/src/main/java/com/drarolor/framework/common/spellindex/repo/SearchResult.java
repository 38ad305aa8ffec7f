/*
 * Holds one search's input, its hit IDs and whether an exact full-length match was found. search()
 * fills hitIds with an ordered set that has full-length matches first, or with an empty set for
 * blank input.
 */
package com.drarolor.framework.common.spellindex.repo;

import java.util.Set;

public class SearchResult {
	
	private String input;
	Set<String> hitIds;
	private boolean accurate;

	public Set<String> getHitIds() {
		return hitIds;
	}

	public String getInput() {
		return input;
	}

	public boolean isAccurate() {
		return accurate;
	}

	public void setAccurate(boolean accurate) {
		this.accurate = accurate;
	}

	public void setHitIds(Set<String> hitIds) {
		this.hitIds = hitIds;
	}

	public void setInput(String input) {
		this.input = input;
	}

	@Override
	public String toString() {
		return "SearchResult [input=" + input + ", hitIds=" + hitIds
				+ ", accurate=" + accurate + "]";
	}
	
	

}
