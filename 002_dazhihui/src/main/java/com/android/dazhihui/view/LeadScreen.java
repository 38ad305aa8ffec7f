package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Gallery;

import com.android.dazhihui.WindowsManager;

/**
 * 引导页: the guide pictures in a gallery; the start button on the last one closes it, and in
 * start mode 1 goes on to the home screen first.
 */
public class LeadScreen extends WindowsManager {
	/** 1: shown on a first start, the home screen follows; 0: opened from the settings. */
	int startMode;
	LayoutInflater inflater;
	LeadClickListener clickListener;

	@Override
	public void initScreen() {
		Bundle extras = getIntent().getExtras();
		startMode = (extras != null) ? extras.getInt("gallry", 1) : 1;
		inflater = LayoutInflater.from(this);
		clickListener = new LeadClickListener(this);

		Gallery gallery = new Gallery(this);
		gallery.setSpacing(0);
		gallery.setAdapter(new LeadGalleryAdapter(this, this));
		gallery.setOnItemSelectedListener(new LeadItemSelectListener(this));
		setContentView(gallery);
	}
}
