/*
 * Builds two view animations: a looping loading drawable of four frames at 400 ms each, and a
 * sideways shake that focuses a view and then moves it up to 10 pixels.
 */
package brivono.akey.anim;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import brivono.akey.util.DrawableRes;

public class AnimationHelper {

	public static AnimationDrawable createLoadingAnimation() {
		AnimationDrawable anim = new AnimationDrawable();
		anim.addFrame(DrawableRes.getNinePatchDrawable("loading1.png"), 400);
		anim.addFrame(DrawableRes.getNinePatchDrawable("loading2.png"), 400);
		anim.addFrame(DrawableRes.getNinePatchDrawable("loading3.png"), 400);
		anim.addFrame(DrawableRes.getNinePatchDrawable("loading4.png"), 400);
		anim.setOneShot(false);
		return anim;
	}

	public static void shake(View view) {
		TranslateAnimation anim = new TranslateAnimation(0, 10, 0, 0);
		anim.setDuration(1000);
		// CycleInterpolator(7) swings the 0-to-10 pixel translation back and forth seven times
		// within the 1000 ms duration.
		anim.setInterpolator(new CycleInterpolator(7));
		view.requestFocus();
		view.startAnimation(anim);
	}
}
