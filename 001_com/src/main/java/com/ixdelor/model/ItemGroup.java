/*
 * Named group of City items; the list is stored and returned by reference and is null until set.
 */
package com.ixdelor.model;

import java.util.List;

public final class ItemGroup {
	
	private String name;
	private List<City> items;

	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setItems(List<City> items) {
		this.items = items;
	}

	public final List<City> getItems() {
		return items;
	}
}
