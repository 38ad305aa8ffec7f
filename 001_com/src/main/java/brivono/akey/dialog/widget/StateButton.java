/*
 * A white, large-text button sized to share a horizontal row equally with its siblings through
 * weight 1 and full-size params, with a 1 dp margin on every side. setBackgroundImages swaps its
 * background between two nine-patch images for the pressed and normal states, and getIndex reads
 * back an Integer stored as the view tag.
 */
package brivono.akey.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import brivono.akey.util.DensityUtil2;
import brivono.akey.util.DrawableRes;

public class StateButton extends Button {
	
	public StateButton(Context context) {
		super(context);
		setTextAppearance(context, android.R.style.TextAppearance_Large);
		setTextColor(Color.WHITE);
		LinearLayout.LayoutParams pLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		pLayout.weight = 1;
		int margin = DensityUtil2.dpToPx(context, 1f);
		pLayout.setMargins(margin, margin, margin, margin);
		setLayoutParams(pLayout);
	}
	public int getIndex(){
		// The tag must be an Integer set earlier; no tag gives a NullPointerException on unboxing
		// and any other type a ClassCastException.
		return (Integer)getTag();
	}
	
	public void setBackgroundImages(String imgNormal,String imgPressed){
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable normal = DrawableRes.getNinePatchDrawable( imgNormal);
		Drawable pressed = DrawableRes.getNinePatchDrawable(imgPressed);
		// StateListDrawable picks the first matching entry, so the pressed entry must come before
		// the empty set, which matches every state.
		stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		stateListDrawable.addState(View.EMPTY_STATE_SET, normal);
		setBackgroundDrawable(stateListDrawable);
	}
}
