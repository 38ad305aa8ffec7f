/*
 * Builds a non-cancelable dialog in code for changing a PIN: a title and a message line, then
 * three masked fields for the initial PIN, the new PIN and the new PIN again, each under a hint
 * label, followed by a thin divider and a horizontal button row. The constructor shows the dialog,
 * installs the panel as window content and asks for the soft keyboard to stay visible. Callers set
 * the title, message and buttons afterwards and read the entries back through the getters. The
 * labels ask for eight characters, but nothing here checks the length or whether the two new
 * entries match; that is left to the caller. setNegativeButton must run before setPositiveButton,
 * because the positive setter inserts a divider at index 1 of the button row.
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

public class FTInitPINDialog {
    Dialog dialog;
    Context mContext;
    TextView tipTextView;
    TextView tipTextView1;
    TextView tipTextView2;

    /**
     * The three password fields in on-screen order: initial PIN, new PIN, new PIN repeated.
     */
    EditText pinInitInputEditText;
    EditText pinInputEditText;
    EditText pinReInputEditText;
    TextView titleTextView;
    LinearLayout btnLinearLayout;

    public FTInitPINDialog(Context context) {
        this.mContext = context;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A rounded light-grey background with a 10-pixel corner radius replaces the default
        // window frame. FEATURE_NO_TITLE has to be requested before any content is set, which is
        // why it comes first.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(Color.parseColor("#f2f3f3"));
        dialog.getWindow().setBackgroundDrawable(gradientDrawable);
        dialog.setCancelable(false);
        dialog.show();

        // Panel width is the ViewUtils.getSw value minus 100 pixels; the same params are passed
        // again as the window content params at the end.
        LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(
                ViewUtils.getSw(mContext) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout dialogBackLinearLayout = new LinearLayout(mContext);
        dialogBackLinearLayout.setOrientation(LinearLayout.VERTICAL);
        dialogBackLinearLayout.setLayoutParams(dialogLayoutParams);

        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLayoutParams.setMargins(ViewUtils.dip2px(mContext, 25), ViewUtils.dip2px(mContext, 10),
                ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 10));
        messageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Hint labels have no vertical margins, so each sits directly above its field, with the
        // same 25 and 20 dp side margins as the message.
        LinearLayout.LayoutParams messageHintLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageHintLayoutParams.setMargins(ViewUtils.dip2px(mContext, 25), ViewUtils.dip2px(mContext, 0),
        		ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 0));

        LinearLayout.LayoutParams dialogButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogButtonParams.setMargins(ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 0),
        		ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 0));

        LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewParams.setMargins(ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 20),
                ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 0));
        titleTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;

        // One params object is shared by all three fields (full width, 20 dp sides, 5 dp above and
        // below), so changing it changes all three.
        LinearLayout.LayoutParams pinInputEditTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pinInputEditTextParams.setMargins(ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 5),
                ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 5));
        pinInputEditTextParams.gravity = Gravity.CENTER_HORIZONTAL;



        titleTextView = new TextView(mContext);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(22);
        titleTextView.setLayoutParams(titleTextViewParams);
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

        tipTextView1 = new TextView(mContext);
        tipTextView1.setTextColor(Color.BLACK);
        tipTextView1.setTextSize(16);
        tipTextView1.setLayoutParams(messageHintLayoutParams);
        tipTextView1.setText("请输入8位二代USBkey初始密码：");
        tipTextView1.getPaint().setFakeBoldText(true);
        dialogBackLinearLayout.addView(tipTextView1);

        pinInitInputEditText = new EditText(mContext);
        pinInitInputEditText.setSingleLine(true);
        pinInitInputEditText.setLayoutParams(pinInputEditTextParams);
        pinInitInputEditText.setHint("请输入8位初始密码");
        // TYPE_TEXT_VARIATION_PASSWORD masks the typed characters and only takes effect together
        // with TYPE_CLASS_TEXT, hence the combined flags.
        pinInitInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialogBackLinearLayout.addView(pinInitInputEditText);

        tipTextView2 = new TextView(mContext);
        tipTextView2.setTextColor(Color.BLACK);
        tipTextView2.setTextSize(16);
        tipTextView2.setLayoutParams(messageHintLayoutParams);
        tipTextView2.setText("请输入8位新密码：");
        tipTextView2.getPaint().setFakeBoldText(true);
        dialogBackLinearLayout.addView(tipTextView2);

        pinInputEditText = new EditText(mContext);
        pinInputEditText.setSingleLine(true);
        pinInputEditText.setLayoutParams(pinInputEditTextParams);
        pinInputEditText.setHint("请输入修改后的8位密码");
        pinInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialogBackLinearLayout.addView(pinInputEditText);
        
        pinReInputEditText = new EditText(mContext);
        pinReInputEditText.setSingleLine(true);
        pinReInputEditText.setLayoutParams(pinInputEditTextParams);
        pinReInputEditText.setHint("请再次输入8位密码");
        pinReInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialogBackLinearLayout.addView(pinReInputEditText);

        addSplitLine(dialogBackLinearLayout, mContext);

        btnLinearLayout = new LinearLayout(mContext);
        btnLinearLayout.setLayoutParams(dialogButtonParams);
        btnLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogBackLinearLayout.addView(btnLinearLayout);

        Window window = dialog.getWindow();
        window.setContentView(dialogBackLinearLayout, dialogLayoutParams);
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE brings up the keyboard when the window gains focus, so
        // the user can type at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // setFocusable only lets this field take focus; it does not request focus itself.
        pinInputEditText.setFocusable(true);
    }

    private void addSplitLine(LinearLayout linearLayout, Context context) {
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout splitLine = new LinearLayout(context);
        splitLine.setBackgroundColor(Color.parseColor("#A9A9A9"));
        // This divider is 0.5 dp high, against 1 dp in FTAlertDialog.
        splitParams.height = ViewUtils.dip2px(context, 0.5f);
        splitLine.setLayoutParams(splitParams);
        linearLayout.addView(splitLine);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The getters return the text as currently typed, which may be empty. The length getters count
     * characters without building a String, for example 8 for "12345678".
     */
    public String getPinInitInputText() {
        return pinInitInputEditText.getText().toString();
    }

    public String getPinInputText() {
        return pinInputEditText.getText().toString();
    }

    public int getPinInputTextLength() {
        return pinInputEditText.getText().length();
    }

    public String getPinReInputText() {
        return pinReInputEditText.getText().toString();
    }

    public int getPinReInputTextLength() {
        return pinReInputEditText.getText().length();
    }

    public int getPininitInputTextLength() {
        return pinInitInputEditText.getText().length();
    }

    /**
     * The int is taken as a string resource id, not as a number to display; setMessage(5) looks up
     * resource 5.
     */
    public void setMessage(int message) {
    	tipTextView.setText(message);
    }

    public void setMessage(String message) {
    	tipTextView.setText(message);
    }

    public void setNegativeButton(String negativeButtonString, View.OnClickListener listener) {
        Button negativeButton = new Button(mContext);
        
        // The params are attached first and changed afterwards. The button holds the same object,
        // so the weight and the 57 dp height still apply, and the later setLayoutParams call makes
        // the button lay itself out again with them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeButton.setLayoutParams(params);
        // With weight 1 on both buttons, the row's spare width, after the 3-pixel divider, is
        // split equally between them.
        params.weight = 1;
        params.height = ViewUtils.dip2px(mContext, 57);
        
        negativeButton.setText(negativeButtonString);
        negativeButton.setTextColor(Color.parseColor("#037BFF"));
        negativeButton.setTextSize(20);
        negativeButton.setOnClickListener(listener);
        negativeButton.setLayoutParams(params);        
        btnLinearLayout.addView(negativeButton);
        
        // Normal and pressed backgrounds come from the named image files through ViewUtils.
        ViewUtils.bindButtonNinePatchDrawable(mContext, negativeButton, "trans_bg.png", "alert_btn_right_pressed.9.png");
    }

    public void setPositiveButton(String positiveButtonString, View.OnClickListener listener) {
        Button positiveButton = new Button(mContext);
        String pbsString = positiveButtonString;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 0),
        		ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 0));
        params.weight = 1;
        params.height = ViewUtils.dip2px(mContext, 57);
        
        // Vertical divider 3 pixels wide and 57 dp tall, matching the button height, drawn in grey
        // between the two buttons.
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(3, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewParams.height = ViewUtils.dip2px(mContext, 57);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(imageViewParams);
        imageView.setBackgroundColor(Color.parseColor("#c6c6c6"));
                
        positiveButton.setLayoutParams(params);
        positiveButton.setText(pbsString);
        positiveButton.setTextColor(Color.parseColor("#037BFF"));
        positiveButton.getPaint().setFakeBoldText(true);
        positiveButton.setTextSize(20);
        positiveButton.setOnClickListener(listener);        
        ViewUtils.bindButtonNinePatchDrawable(mContext, positiveButton, "trans_bg.png", "alert_btn_left_pressed.9.png");
        // Index 1 needs at least one child already in the row, which setNegativeButton supplies;
        // on an empty row ViewGroup.addView throws IndexOutOfBoundsException. With the negative
        // button present, the row reads negative button, divider, positive button.
        btnLinearLayout.addView(imageView, 1);
        btnLinearLayout.addView(positiveButton);
    }

    public void setTitle(String string) {
        // A null or empty string leaves the current title unchanged, so the title cannot be
        // cleared through this method.
        if (string == null || string.equals("")) {
            return;
        }
        titleTextView.setText(string);
    }

    /**
     * The constructor has already shown the dialog once, so this is needed only to display it
     * again, for example after dismiss.
     */
    public void show() {
        dialog.show();
    }
}
