package com.android.dazhihui.view;

import com.android.dazhihui.WindowsManager;

/**
 * A screen not written yet; so far it is only what the screens that open it name.
 */
public class InterestLevelScreen extends WindowsManager {
}
