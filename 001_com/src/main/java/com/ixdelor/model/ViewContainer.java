/*
 * Holds a list of views and state flags. In this class lock and enable only set their flags to
 * true, nothing sets them back, and clearHandler only nulls handler; the flags have no getters.
 */
package com.ixdelor.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ViewContainer {
	
	private boolean locked = false;
	private boolean enabled = true;
	private List<View> views = null;
	private EmptyBean handler = null;
	private ArrayList items = null;
	private String title = null;
	private boolean flag = false;
	private String tag = null;
	
	public final List<View> getViews() {
		return views;
	}

	public final void setViews(List<View> views) {
		this.views = views;
	}

	public final void lock() {
		this.locked = true;
	}
	
	public final void enable() {
		this.enabled = true;
	}
	
	public final void clearHandler() {
		handler = null;
	}
	
}
