/*
 * On the back key, restores the home view's items, then returns false so the dialog's default back
 * handling still runs.
 */
package com.ixdelor.ui.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener{
        final CategorySelectDialog dialog;
        DialogKeyListener(CategorySelectDialog dialog){
          this.dialog=dialog;
        }
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.homeView.restoreItems();
          }
          return false;
        }
      }
