/*
 * Callbacks an advert view reports through; AdverAnimationListener calls onAdvertFinished when an
 * animation ends.
 */
package com.android.dazhihui.widget;

import android.view.View;

public abstract interface AdverListener
{
  public abstract void onAdvertClicked(View view);

  public abstract void onAdvertFinished();

  public abstract void onAdvertChanged();
}
