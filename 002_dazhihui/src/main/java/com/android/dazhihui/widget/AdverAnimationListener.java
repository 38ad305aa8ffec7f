/*
 * Passes the end of an animation on to the onAdvertFinished callback of the AdverView's listener,
 * if one is set, and ignores animation start and repeat.
 */
package com.android.dazhihui.widget;

import android.view.animation.Animation;

class AdverAnimationListener
  implements Animation.AnimationListener
{
  final AdverView adverView;

  AdverAnimationListener(AdverView adverView)
  {
    this.adverView = adverView;
  }

  public void onAnimationEnd(Animation animation) {
    if (this.adverView.listener != null)
      this.adverView.listener.onAdvertFinished();
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
