/*
 * Builds a non-cancelable alert dialog entirely in code: a vertical panel with a bold title, a
 * message line, a grey divider and a horizontal button row, over a nine-patch background loaded
 * through ViewUtils. The constructor shows the dialog at once and installs this panel as the
 * window content. Callers then fill it through setTitle, setMessage and the two button setters,
 * which all add to the shared button row. setCancelable(false) makes back presses and outside taps
 * do nothing, so callers close it with dismiss.
 */
package com.ft.key.view.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

public class FTAlertDialog {
    AlertDialog dialog;
    Context mContext;
    TextView tipTextView;
    TextView titleTextView;
    /**
     * Row that both button setters add to; how many children it already has decides where
     * setNegativeButton inserts.
     */
    LinearLayout btnLinearLayout;

    public FTAlertDialog(Context context) {
        this.mContext = context;
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        // show() runs before setContentView because the AlertDialog builds its own layout when
        // first shown; the setContentView call at the end of the constructor then replaces that
        // layout with this panel.
        dialog.show();

        // Width is the ViewUtils.getSw value minus 100 pixels. The same params serve as both the
        // panel params and the window content params.
        LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(
                ViewUtils.getSw(mContext) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout dialogBackLinearLayout = new LinearLayout(mContext);
        dialogBackLinearLayout.setOrientation(LinearLayout.VERTICAL);
        dialogBackLinearLayout.setLayoutParams(dialogLayoutParams);
        ViewUtils.invokeNinePatchByPath(mContext, dialogBackLinearLayout, "alert_bg.9.png");

        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLayoutParams.setMargins(ViewUtils.dip2px(mContext, 25), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 20),
                ViewUtils.dip2px(mContext, 20));
        messageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams dialogButtonParams = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewParams.setMargins(ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 20),
                ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 0));
        titleTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleTextView = new TextView(mContext);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(22);
        titleTextView.setLayoutParams(titleTextViewParams);
        // Title starts empty; setTitle ignores null and empty strings, so once set, the title
        // cannot be cleared through it.
        titleTextView.setText("");
        titleTextView.getPaint().setFakeBoldText(true);
        dialogBackLinearLayout.addView(titleTextView);

        tipTextView = new TextView(mContext);
        tipTextView.setTextColor(Color.BLACK);
        tipTextView.setTextSize(16);
        tipTextView.setLayoutParams(messageLayoutParams);
        tipTextView.setText("");
        tipTextView.getPaint().setFakeBoldText(true);
        
        dialogBackLinearLayout.addView(tipTextView);

        addSplitLine(dialogBackLinearLayout, mContext);

        btnLinearLayout = new LinearLayout(mContext);
        btnLinearLayout.setLayoutParams(dialogButtonParams);
        btnLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogBackLinearLayout.addView(btnLinearLayout);

        Window window = dialog.getWindow();
        window.setContentView(dialogBackLinearLayout, dialogLayoutParams);
    }

    private void addSplitLine(LinearLayout linearLayout, Context context) {
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout splitLine = new LinearLayout(context);
        splitLine.setBackgroundColor(Color.parseColor("#A9A9A9"));
        splitParams.height = ViewUtils.dip2px(context, 1);
        splitLine.setLayoutParams(splitParams);
        linearLayout.addView(splitLine);
    }
    
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * TextView.setText(int) treats the argument as a string resource id, so setMessage(5) looks up
     * resource 5 rather than showing "5"; use the String overload for literal text.
     */
    public void setMessage(int message) {
    	tipTextView.setText(message);
    }

    public void setMessage(String message) {
    	tipTextView.setText(message);
    }

    public void setNegativeButton(String negativeButtonString, View.OnClickListener listener) {
        Button negativeButton = new Button(mContext);
        // Six spaces on each side widen the button; "OK" becomes a 14-character label.
        String nbsString = "      " + negativeButtonString + "      ";
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeButton.setLayoutParams(params);
        negativeButton.setText(nbsString);
        negativeButton.setTextColor(Color.WHITE);
        negativeButton.setTextSize(20);
        negativeButton.setOnClickListener(listener);
        // An empty row gets the button appended. Otherwise it goes to index 1 with a 20-pixel left
        // margin: after one positive button it lands second, and with two or more buttons it sits
        // between the first and the second.
        if (btnLinearLayout.getChildCount() > 0) {
            params.setMargins(20, 0, 0, 0);
            negativeButton.setLayoutParams(params);
            btnLinearLayout.addView(negativeButton, 1);
        } else {
            negativeButton.setLayoutParams(params);
            btnLinearLayout.addView(negativeButton);
        }
        
        try {
			// An IOException from the colour background is printed, and the button stays in the
			// row.
			ViewUtils.setBtnBgByColor(negativeButton, "#00AA90", "#008874");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public void setPositiveButton(String positiveButtonString, View.OnClickListener listener) {
        Button positiveButton = new Button(mContext);
        String pbsString = "      " + positiveButtonString + "      ";
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The weight is dip2px(1), a density-scaled number rather than 1. Because the negative
        // button sets no weight, this button takes all the remaining row width whatever that value
        // is.
        params.weight = ViewUtils.dip2px(mContext, 1);
        params.height = ViewUtils.dip2px(mContext, 57);
        positiveButton.setLayoutParams(params);
        positiveButton.setText(pbsString);
        positiveButton.setTextColor(Color.parseColor("#037BFF"));
        positiveButton.setTextSize(20);
        positiveButton.setOnClickListener(listener);
        ViewUtils.bindButtonNinePatchDrawable(mContext, positiveButton, "trans_bg.png", "alert_btn_single_pressed.9.png");
        btnLinearLayout.addView(positiveButton);
    }

    public void setTitle(String string) {
        if (string == null || string.equals("")) {
            return;
        }
        titleTextView.setText(string);
    }
}
