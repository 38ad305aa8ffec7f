/*
 * Base for the custom controls. It holds the position, size and flags that subclasses draw and
 * hit-test with, and gives empty key, touch and tap hooks for them to override. The constructor
 * casts its Context to the WindowsManager host, so any other Context throws ClassCastException,
 * and it reads the default display's metrics once.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.Rect2;
import com.android.dazhihui.WindowsManager;

public abstract class BaseCtrlView extends View
{
	protected int mode = 0;

	protected boolean touching = false;

	public int left;

	public int top;

	public int width;

	public int height;

	public boolean enabled;

	public boolean selected;

	public Rect2 bounds = null;

	protected WindowsManager host;

	protected Display display;

	protected DisplayMetrics metrics;

	public BaseCtrlView(Context context)
	{
		super(context);
		this.host = ((WindowsManager) context);
		// The window service is used here to read the default display metrics.
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		this.metrics = new DisplayMetrics();
		this.display.getMetrics(this.metrics);
	}

	public void onKeyDown(int key)
	{
	}

	public void onKeyUp(int key)
	{
	}

	public void onTouchDown(int x, int y)
	{
	}

	public void onTouchMove(int x, int y)
	{
	}

	public void onTouchUp(int x, int y)
	{
	}

	public void onTap(int x, int y)
	{
	}


	public void setBounds(Rect2 rect)
	{
		// Copies the rectangle's size and origin into the int fields that drawing code reads. Call
		// it again after changing the rectangle, because those copies do not follow it.
		this.width = rect.getWidth();
		this.height = rect.getHeight();
		this.left = rect.getLeft();
		this.top = rect.getTop();
		this.bounds = rect;
	}

}
