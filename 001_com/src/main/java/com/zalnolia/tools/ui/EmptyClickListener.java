/*
 * Dialog click listener that does nothing on click. Its constructor ignores the component.
 */
package com.zalnolia.tools.ui;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    EmptyClickListener(Component contain) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
