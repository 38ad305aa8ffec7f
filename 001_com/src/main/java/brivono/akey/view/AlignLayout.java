/*
 * A RelativeLayout with helpers that add a child at the left or right edge, vertically centered,
 * or in the center. Each helper either wraps content or uses a given width and height.
 * setBackgroundByCorners installs a state background: while pressed and enabled it shows a blue
 * top-to-bottom gradient in a rounded rectangle, otherwise a GradientDrawable with two zero
 * colors, which are fully transparent.
 */
package brivono.akey.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.RelativeLayout;

public class AlignLayout extends RelativeLayout {
	
	public AlignLayout(Context context) {
		super(context);
	}
	
	public void setBackgroundByCorners(int corner) {
		StateListDrawable listDrawable = new StateListDrawable();		

		// Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. Code 1
		// rounds only the top corners, 2 rounds none, 3 rounds only the bottom corners, and any
		// other value rounds all four at 12.
		float[] arrayCorner = new float[] { 12, 12, 12, 12, 12, 12, 12, 12 };
		if (corner == 1) {
			arrayCorner = new float[] { 12, 12, 12, 12, 0, 0, 0, 0 };
		} else if (corner == 2) {
			arrayCorner = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		} else if (corner == 3) {
			arrayCorner = new float[] { 0, 0, 0, 0, 12, 12, 12, 12 };
		}
		
		// The gradient spans y from 0 to 60. CLAMP keeps the end color below y 60.
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, 60,
				new int[] { 0xFF058BF5, 0xFF015EE6 }, null, Shader.TileMode.CLAMP);
		RoundRectShape modelShape = new RoundRectShape(arrayCorner, null, null);
		ShapeDrawable drawable = new ShapeDrawable(modelShape);		
		Paint pp = drawable.getPaint();
		pp.setStyle(Paint.Style.FILL_AND_STROKE);
		pp.setShader(linearGradient);
		int[] colors = new int[2];
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// The pressed entry must come before EMPTY_STATE_SET, because a StateListDrawable uses the
		// first match and the empty set matches every state.
		listDrawable.addState(PRESSED_ENABLED_STATE_SET, drawable);
		listDrawable.addState(EMPTY_STATE_SET, gd);

		setBackgroundDrawable(listDrawable);
		
	}
	
	public void addAlignedLeft(View child) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		addView(child, lp);
	}

	public void addAlignedLeft(View child, int width, int height) {
		LayoutParams lp = new LayoutParams(width, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		addView(child, lp);
	}

	public void addAlignedRight(View child) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		addView(child, lp);
	}

	public void addAlignedRight(View child, int width, int height) {
		LayoutParams lp = new LayoutParams(width, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		addView(child, lp);
	}

	public void addCentered(View child) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(child, lp);
	}

	public void addCentered(View child, int width, int height) {
		LayoutParams lp = new LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(child, lp);
	}

}
