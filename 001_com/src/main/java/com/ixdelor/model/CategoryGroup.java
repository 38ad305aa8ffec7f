/*
 * Named and coded group of TransactionInfo items. setItems keeps the list it is given, not a copy,
 * so changes made through either reference show in both; items is null until set.
 */
package com.ixdelor.model;

import java.util.ArrayList;

public final class CategoryGroup {
	
	private String name;
	private String code;
	private ArrayList<TransactionInfo> items;

	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setItems(ArrayList<TransactionInfo> items) {
		this.items = items;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final ArrayList<TransactionInfo> getItems() {
		return items;
	}
}
