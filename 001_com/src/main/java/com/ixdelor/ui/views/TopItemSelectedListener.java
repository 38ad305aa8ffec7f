/*
 * Keeps the page indicator in step with the gallery by reducing the selected position modulo
 * itemCount; for example, 10 with 3 items marks indicator 1. It then asks the selected view to
 * redraw, logging any exception through Utils.printException.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.tools.utils.Utils;

final class TopItemSelectedListener implements AdapterView.OnItemSelectedListener{
        final LPTopView topView;
        TopItemSelectedListener(LPTopView topView){
          this.topView=topView;
        }
        public final void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
          int index = position % topView.itemCount;
          topView.setCurrentIndicator(index);
          try {
            view.postInvalidate();
          } catch (Exception e) {
            Utils.printException(e);
          }
        }
        public final void onNothingSelected(AdapterView<?> parent) {}
      }
