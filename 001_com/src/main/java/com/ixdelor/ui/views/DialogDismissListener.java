/*
 * Ties dismissal of the category dialog to CategorySelectDialog.release, so the dialog's views and
 * selection are freed however it closes.
 */
package com.ixdelor.ui.views;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener{
        final CategorySelectDialog dialog;
        DialogDismissListener(CategorySelectDialog dialog){
          this.dialog=dialog;
        }
        public final void onDismiss(DialogInterface dialogInterface){
          this.dialog.release();
        }
      }
