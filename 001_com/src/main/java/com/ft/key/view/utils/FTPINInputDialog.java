/*
 * Builds a modal, rounded, non-cancelable PIN entry dialog in code, with a bold title, a message
 * line, a masked single-line text field, a thin divider and a horizontal button row. The
 * constructor creates, shows and lays out the whole dialog. Callers then set the title and message
 * text and add buttons, calling setNegativeButton before setPositiveButton. They read the entry
 * with getPinText or getPinTextLength and close the dialog with dismiss, usually from a button
 * listener. The views are kept in fields so these later calls can change them while the dialog is
 * already visible.
 */
package com.ft.key.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框
 */
public class FTPINInputDialog {
    /**
     * Created once in the constructor and shared by show and dismiss; reusing the instance lets
     * show bring the same dialog back after dismiss.
     */
    Dialog dialog;
    Context mContext;
    TextView titleTextView;
    TextView tipTextView;
    /**密码输入框*/
    EditText pinInputEditText;
    /**
     * Holds the buttons added later; its child order is negative button, divider, positive button.
     */
    LinearLayout btnLinearLayout;
    /**
     * The dialog becomes visible here, before any text or buttons are set, so callers fill it in
     * while it is already on screen.
     */
    public FTPINInputDialog(Context context) {
        this.mContext = context;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);    // 圆角
        gd.setColor(Color.parseColor("#f2f3f3"));
        // A 10 px corner radius on the window background gives the rounded light grey card.
        dialog.getWindow().setBackgroundDrawable(gd);
        // Back key and outside taps cannot close it, so a button listener must call dismiss or the
        // dialog stays up.
        dialog.setCancelable(false);
        dialog.show();

        //主对话框View,
        LinearLayout.LayoutParams dialogViewLayoutParams = new LinearLayout.LayoutParams(ViewUtils.getSw(mContext)-100, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout dialogView = new LinearLayout(mContext);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setLayoutParams(dialogViewLayoutParams);

        //titleTextViewLayoutParams
        LinearLayout.LayoutParams titleTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int titleLeft = ViewUtils.dip2px(mContext, 20);
        int titleTop = ViewUtils.dip2px(mContext, 20);
        int titleRight = ViewUtils.dip2px(mContext, 20);
        int titleBottom = ViewUtils.dip2px(mContext, 0);
        titleTextViewLayoutParams.setMargins(titleLeft, titleTop, titleRight, titleBottom);
        titleTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams btnLinearlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dp0_l = ViewUtils.dip2px(mContext, 0);
        int dp0_t = ViewUtils.dip2px(mContext, 0);
        int dp0_r = ViewUtils.dip2px(mContext, 0);
        int dp0_b = ViewUtils.dip2px(mContext, 0);
        // All margins are zero so the buttons reach the dialog's edges.
        btnLinearlayoutParams.setMargins(dp0_l, dp0_t, dp0_r, dp0_b);


        //messageTextViewLayoutParams
        LinearLayout.LayoutParams messageTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int messageLeft = ViewUtils.dip2px(mContext, 25);
        int messageTop = ViewUtils.dip2px(mContext, 10);
        int messageRight = ViewUtils.dip2px(mContext, 20);
        int messageBottom = ViewUtils.dip2px(mContext, 20);
        messageTextViewLayoutParams.setMargins(messageLeft, messageTop, messageRight, messageBottom);
        messageTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        //PIN码输入框 LayoutParams
        LinearLayout.LayoutParams pinInputEditTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int inputLeft = ViewUtils.dip2px(mContext, 20);
        int inputTop = ViewUtils.dip2px(mContext, 10);
        int inputRight = ViewUtils.dip2px(mContext, 20);
        int inputBottom = ViewUtils.dip2px(mContext, 20);
        pinInputEditTextViewLayoutParams.setMargins(inputLeft, inputTop, inputRight, inputBottom);
        pinInputEditTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;


        //title
        titleTextView = new TextView(mContext);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(22);
        titleTextView.setLayoutParams(titleTextViewLayoutParams);
        // Starts empty; setTitle fills it in later.
        titleTextView.setText("");
        titleTextView.getPaint().setFakeBoldText(true);
        dialogView.addView(titleTextView);

        //message
        tipTextView = new TextView(mContext);
        tipTextView.setTextColor(Color.BLACK);
        tipTextView.setTextSize(16);
        tipTextView.setLayoutParams(messageTextViewLayoutParams);
        tipTextView.setText("");
        tipTextView.getPaint().setFakeBoldText(true);
        dialogView.addView(tipTextView);

        //PIN码输入框
        pinInputEditText = new EditText(mContext);
        pinInputEditText.setSingleLine(true);
        pinInputEditText.setLayoutParams(pinInputEditTextViewLayoutParams);
        // The hint asks for 8 characters but nothing here limits or checks the length; callers can
        // use getPinTextLength to enforce it.
        pinInputEditText.setHint("请输入8位密码");
        // Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
        pinInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        dialogView.addView(pinInputEditText);

        //分割线
        addSplitLine(dialogView, mContext);

        //底部按钮放置layout
        btnLinearLayout = new LinearLayout(mContext);
        btnLinearLayout.setLayoutParams(btnLinearlayoutParams);
        btnLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogView.addView(btnLinearLayout);

        Window window = dialog.getWindow();
        // Passing the same params makes the window take the computed width instead of its default.
        window.setContentView(dialogView, dialogViewLayoutParams);

        //键盘弹出
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //获取焦点
        pinInputEditText.setFocusable(true);
    }

    /**
     * Adds a full-width grey line, 0.5 dp high, between the input field and the button row.
     */
    private void addSplitLine(LinearLayout dialogView, Context context) {
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout splitLineLayout = new LinearLayout(context);
        splitLineLayout.setBackgroundColor(Color.parseColor("#A9A9A9"));
        splitParams.height = ViewUtils.dip2px(context, 0.5f);
        splitLineLayout.setLayoutParams(splitParams);
        dialogView.addView(splitLineLayout);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * EditText.getText never returns null, so an empty field yields "" rather than null.
     */
    public String getPinText() {
        return pinInputEditText.getText().toString();
    }

    public int getPinTextLength() {
        return pinInputEditText.getText().length();
    }

    /**
     * Takes a string resource id, as opposed to the String overload below.
     */
    public void setMessage(int stringId) {
        tipTextView.setText(stringId);
    }

    public void setMessage(String text) {
        tipTextView.setText(text);
    }

    /**
     * Each call appends another button; weight 1 shares the row's spare width among weighted
     * buttons.
     */
    public void setNegativeButton(String text, View.OnClickListener ocl) {
        Button btn = new Button(mContext);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(btnLayoutParams);
        btnLayoutParams.weight = 1;
        btnLayoutParams.height = ViewUtils.dip2px(mContext, 57);
        btn.setText(text);
        btn.setTextColor(Color.parseColor("#037BFF"));
        btn.setTextSize(20);
        btn.setOnClickListener(ocl);
        // Sets the params again after weight and height were changed on the same object, so the
        // final values are applied.
        btn.setLayoutParams(btnLayoutParams);
        btnLinearLayout.addView(btn);
        ViewUtils.bindButtonNinePatchDrawable(mContext, btn, "trans_bg.png", "alert_btn_right_pressed.9.png");
    }

    public void setPinText(String pinText) {
        pinInputEditText.setText(pinText);
    }

    /**
     * Must run after setNegativeButton, because the divider is inserted at index 1, which needs at
     * least one child already in the row.
     */
    public void setPositiveButton(String text, View.OnClickListener ocl) {
        // The divider is 3 px wide and as tall as the buttons, 57 dp.
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.height = ViewUtils.dip2px(mContext, 57);
        ImageView imageview = new ImageView(mContext);
        imageview.setLayoutParams(btnLayoutParams);
        imageview.setBackgroundColor(Color.parseColor("#c6c6c6"));

        Button btn = new Button(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dp0_l = ViewUtils.dip2px(mContext, 0);
        int dp0_t = ViewUtils.dip2px(mContext, 0);
        int dp0_r = ViewUtils.dip2px(mContext, 0);
        int dp0_b = ViewUtils.dip2px(mContext, 0);
        layoutParams.setMargins(dp0_l, dp0_t, dp0_r, dp0_b);
        layoutParams.weight = 1;
        layoutParams.height = ViewUtils.dip2px(mContext, 57);
        btn.setLayoutParams(layoutParams);
        btn.setText(text);
        btn.setTextColor(Color.parseColor("#037BFF"));
        btn.getPaint().setFakeBoldText(true);
        btn.setTextSize(20);
        btn.setOnClickListener(ocl);
        ViewUtils.bindButtonNinePatchDrawable(mContext, btn, "trans_bg.png", "alert_btn_left_pressed.9.png");
        // With the negative button at index 0, the row becomes negative, divider, then the
        // positive button appended next.
        btnLinearLayout.addView(imageview, 1);
        btnLinearLayout.addView(btn);
    }

    /**
     * A null or empty title is ignored, so the previous title, initially empty, stays shown.
     */
    public void setTitle(String title) {
        if (title != null && !title.equals("")) {
            titleTextView.setText(title);
        }
    }

    /**
     * The constructor already shows the dialog, so this call only matters after dismiss.
     */
    public void show() {
        dialog.show();
    }
}
