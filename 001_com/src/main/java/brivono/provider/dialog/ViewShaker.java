package brivono.provider.dialog;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewShaker {

	public static void shake(View view) {
		// Moves up to 10 pixels to the right and back. Seven cycles in 1000 ms give about 143 ms
		// per swing.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setDuration(1000);
		// repeat the horizontal offset seven times to shake the view
		translateAnimation.setInterpolator(new CycleInterpolator(7));
		view.requestFocus();
		view.startAnimation(translateAnimation);
	}

}
