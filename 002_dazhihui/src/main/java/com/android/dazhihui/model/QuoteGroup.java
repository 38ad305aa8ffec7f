/*
 * Pairs one QuoteRow with a list; the constructor calls reset, so getItems starts as an empty list
 * rather than null.
 */
package com.android.dazhihui.model;

import java.util.ArrayList;
import java.util.List;

public class QuoteGroup {
	private QuoteRow item;
	private List items;
	
	public QuoteGroup() {
		reset();
	}
	
	public void reset() {
		items = new ArrayList();
	}
	
	public void setItem(QuoteRow row) { item=row; }
	
	public void setItems(List l) { items=l; }
	
	public QuoteRow getItem() { return item; }
	public List getItems() { return items; }
}
