/*
 * Shows a full-screen page where the user types the old PIN, the new PIN and its confirmation,
 * then checks them and hands a valid pair on. The OK button's ConfirmClickListener calls
 * validateInputs, which stores oldPin and newPin and shows a tip for the first rule broken;
 * BackClickListener and the back key dismiss the page. While the page is started, receivers for
 * device unplug and screen off are registered, and an unplug clears the fields and closes any tip
 * or error popup. The listener and receiver classes reach into its package-visible fields
 * directly.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import brivono.akey.view.AlignLayout;
import brivono.akey.view.SelectorButton;
import brivono.akey.util.AppConfig2;
import brivono.akey.util.DensityUtil2;
import brivono.akey.util.DrawableRes;
import brivono.akey.util.ResourceUtil;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;

/**
 * 修改PIN码对话框
 */
public class ChangePinPage extends BaseUkeyDialog {
  /**
   * The three edit fields and both buttons are created only in initLayout; onCreate and every
   * method that reads them depend on it having run.
   */
  private EditText oldPinEdit;
  EditText newPinEdit;
  private EditText confirmPinEdit;
  private Toast toast;
  private SelectorButton backButton;
  private SelectorButton okButton2;
  /**
   * Set by validateInputs from the edit fields before any check runs, so after a failed check they
   * still hold the rejected text; ConfirmClickListener reads them only after validation passes.
   */
  String oldPin;
  String newPin;
  /**
   * Both stay null until the first tip or error is shown, which is why dismissTip and dismissError
   * check for null.
   */
  BaseDialog tipDialog;
  BaseDialog errorDialog;
  
  public void showDelayed(int delay1, int delay2) {
    show();
  }
  
  /**
   * Kept so ConfirmClickListener can pass the same device to the change dialog it opens.
   */
  protected TokenDevice device;
  private UnplugReceiver unplugReceiver;
  private ScreenOffReceiver screenOffReceiver;
  
  public ChangePinPage(Context context, TokenDevice device) {
    super(context, device, android.R.style.Theme_Translucent_NoTitleBar);
    this.device = device;
    // Receivers are created once per instance and registered from onStart until onStop. Unplug
    // clears the fields and prompts; screen off calls clearState.
    unplugReceiver = new UnplugReceiver(this);
    screenOffReceiver = new ScreenOffReceiver(this);
  }
  
  /**
   * Cancelling is off, so OK (or dismissTip) closes it. Each call replaces tipDialog, so only the
   * latest tip can be reached.
   */
  private void showTip(String title, String message) {
    tipDialog = new BaseDialog(context);
    tipDialog.setTitleText(title);
    tipDialog.setMessageText(message);
    tipDialog.setCancelable(false);
    View.OnClickListener okLinstener = new OkClickListener(this);
    tipDialog.setOkText(StringRes.getString("prirarix_ok"));
    tipDialog.setOkListener(okLinstener);
    tipDialog.setOkVisible(true);
    tipDialog.show();
  }
  
  /**
   * Like showTip, but its OK handler, ErrorOkClickListener, also clears all three fields;
   * ConfirmClickListener uses it for a new PIN that fails the strength check.
   */
  final void showError(String title, String message) {
    errorDialog = new BaseDialog(context);
    errorDialog.setTitleText(title);
    errorDialog.setMessageText(message);
    errorDialog.setCancelable(false);
    View.OnClickListener okLinstener = new ErrorOkClickListener(this);
    errorDialog.setOkText(StringRes.getString("prirarix_ok"));
    errorDialog.setOkListener(okLinstener);
    errorDialog.setOkVisible(true);
    errorDialog.show();
  }
  
  /**
   * One Toast is made on first use and reused, so each call replaces the text of the same toast
   * instead of queueing another; it sits top centre, 15dp down.
   */
  private void showToast(String message) {
    if (toast == null) {
      toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 
          0, DensityUtil2.dpToPx(context, 15));
    }
    toast.setText(message);
    toast.show();
  }
  
  void clearState() {
  }
  
  /**
   * Does nothing when no tip has been shown yet; UnplugReceiver calls it whether or not one is
   * open.
   */
  final void dismissTip() {
    if (tipDialog != null) {
      tipDialog.dismiss();
    }
  }
  final void dismissError() {
    if (errorDialog != null) {
      errorDialog.dismiss();
    }
  }
  
  /**
   * Checks run in fixed order: old, new and confirmation lengths against min and max, then new
   * equals confirmation after trimming, then old differs from new without trimming. The first
   * failure clears all three fields, shows one tip and returns false, so only one rule is reported
   * per tap. Example with min = max = 8: old 12345678, new 87654321, confirmation 8765432 passes
   * the first two checks and fails the third, on length.
   */
  final boolean validateInputs() {
    int min = AppConfig2.getMetaValue("pin_min", 8);
    int max = AppConfig2.getMetaValue("pin_max", 8);
    oldPin = oldPinEdit.getText().toString();
    newPin = newPinEdit.getText().toString();
    String confirmPin = confirmPinEdit.getText().toString();
    // The length messages are formatted with min only, so they name one length even if max is
    // configured larger.
    if (oldPin.length() < min || oldPin.length() > max) {
      clearInputs();
      showTip(StringRes.getString("prirarix_error_tips_title"),
          StringRes.getString("prirarix_pin_change_length_error_old",min));
      return false;
    }
    if (newPin.length() < min || newPin.length() > max) {
      clearInputs();
      showTip(StringRes.getString("prirarix_error_tips_title"),
          StringRes.getString("prirarix_pin_change_length_error_new",min));
      return false;
    }
    if (confirmPin.length() < min || confirmPin.length() > max) {
      clearInputs();
      showTip(StringRes.getString("prirarix_error_tips_title"),
          StringRes.getString("prirarix_pin_change_length_error_confirm",min));
      return false;
    }
    if (!newPin.trim().equals(confirmPin.trim())) {
      clearInputs();
      showTip(StringRes.getString("prirarix_error_tips_title"),
          StringRes.getString("prirarix_pin_different_prirarix"));
      return false;
    }
    if (oldPin.equals(newPin)) {
      clearInputs();
      showTip(StringRes.getString("prirarix_error_tips_title"),
          StringRes.getString("prirarix_pin_old_new_same_prirarix"));
      return false;
    }
    return true;
  }
  
  /**
   * Called after every failed check, after the error popup's OK, on unplug, and from
   * ConfirmResultListener when the change reports back with a true flag.
   */
  final void clearInputs() {
    oldPinEdit.setText("");
    newPinEdit.setText("");
    confirmPinEdit.setText("");
  }
  
  @Override
  protected void initLayout() {
    // Builds the whole view tree in code: a vertical root with a 50dp title bar holding back on
    // the left, OK on the right and the title centred, then a ScrollView with the bordered PIN box
    // and the tips box. Only the content scrolls; the title bar stays fixed above it.
    int paddingVer5 = ResourceUtil.dpToPx(context, 5);
    int paddingHor10 = ResourceUtil.dpToPx(context, 10);
    int paddingHor15 = ResourceUtil.dpToPx(context, 15);
    int titleHeight = ResourceUtil.dpToPx(context, 50);
    //主线性布局
    LinearLayout main = new LinearLayout(context);
    main.setOrientation(LinearLayout.VERTICAL);
    main.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("otp_main_bg.png"));
    // params_FillEvele fills both ways for the scroll area; params_FillParent is full width with
    // wrapped height for rows and dividers; params_WrapParent has weight 1 so each edit field
    // takes the row width left after its label.
    LinearLayout.LayoutParams params_FillEvele = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    LinearLayout.LayoutParams params_FillParent = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams params_TiltleParent = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
    LinearLayout.LayoutParams params_WrapParent = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    
    //标题布局,标题，确定，返回（三个元素）
    AlignLayout alignLayout = new AlignLayout(context);
    alignLayout.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("title.png"));
    alignLayout.setPadding(paddingHor10, 0, paddingHor10, 0);
    //标题
    TextView titleText = new TextView(context);
    titleText.setTypeface(Typeface.SERIF);
    titleText.setText(StringRes.getString("prirarix_UkeyManage_changePin"));
    titleText.setTextColor(Color.WHITE);
    titleText.setTextSize(19);
    //按钮返回
    backButton = new SelectorButton(context);
    backButton.setText(StringRes.getString("back"));
    backButton.setTextColor(Color.BLACK);
    backButton.setTextSize(15);
    backButton.setPadding(0, 0, 0, 0);
    backButton.setPressedBackground(DrawableRes.getNinePatchDrawable("btn_press.9.png"),
        DrawableRes.getNinePatchDrawable("btn.9.png"));
    //按钮确定
    okButton2 = new SelectorButton(context);
    okButton2.setText(StringRes.getString("prirarix_ok"));
    okButton2.setTextColor(Color.BLACK);
    okButton2.setTextSize(15);
    okButton2.setPadding(0, 0, 0, 0);
    okButton2.setPressedBackground(DrawableRes.getNinePatchDrawable("btn_press.9.png"),
        DrawableRes.getNinePatchDrawable("btn.9.png"));
    // Both buttons are 50dp wide and 32dp tall, pinned to the right and left edges of the title
    // bar.
    alignLayout.addAlignedRight(okButton2, 
        DensityUtil2.dpToPx(context, 50), DensityUtil2.dpToPx(context, 32));
    alignLayout.addAlignedLeft(backButton,
        DensityUtil2.dpToPx(context, 50), DensityUtil2.dpToPx(context, 32));
    alignLayout.addCentered(titleText);
    main.addView(alignLayout, params_TiltleParent);
    
    //内容区域线性布局
    LinearLayout contentLinearLayout = new LinearLayout(context);
    contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
    contentLinearLayout.setPadding(paddingHor10, paddingHor10, paddingHor10, paddingHor10);
    //限制长度
    int LimitLength = AppConfig2.getMetaValue("pin_max", 8);
    // One filter array is shared by all three fields; a LengthFilter holds only its maximum, no
    // per-field state.
    InputFilter[] filters = {new InputFilter.LengthFilter(LimitLength)};
    
    //PIN编辑框文本框线性布局
    LinearLayout linearLay_pin = new LinearLayout(context);
    linearLay_pin.setOrientation(LinearLayout.VERTICAL);
    linearLay_pin.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("list_bg.9.png"));
    //旧密码编辑框
    LinearLayout oldPinRow = new LinearLayout(context);
    oldPinRow.setPadding(paddingHor10, paddingVer5, 0, paddingVer5);
    TextView oldPinLabel = new TextView(context);
    oldPinLabel.setText(StringRes.getString("prirarix_ChangePin_oldPin"));
    oldPinLabel.setTextColor(Color.BLACK);
    // setMinEms(6) gives the three labels the same minimum width so their edit fields start in
    // line.
    oldPinLabel.setMinEms(6);
    oldPinEdit = new EditText(context);
    oldPinEdit.setFilters(filters);
    // The number input type brings up a numeric keypad; the password transformation below masks
    // the digits as they are typed.
    oldPinEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    oldPinEdit.setBackgroundDrawable(null);
    oldPinEdit.setTextSize(14);
    oldPinEdit.setHint(StringRes.getString("prirarix_ChangePin_hint"));
    oldPinEdit.setGravity(Gravity.RIGHT);
    //密码过长，省略号代替
    oldPinEdit.setEllipsize(TruncateAt.valueOf("START"));
    oldPinEdit.setSingleLine();
    oldPinEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    oldPinRow.addView(oldPinLabel);
    oldPinRow.addView(oldPinEdit, params_WrapParent);

    //新密码编辑框
    LinearLayout newPinRow = new LinearLayout(context);
    newPinRow.setPadding(paddingHor10, paddingVer5, 0, paddingVer5);
    TextView newPinLabel = new TextView(context);
    newPinLabel.setText(StringRes.getString("prirarix_ChangePin_newPin"));
    newPinLabel.setTextColor(Color.BLACK);
    newPinLabel.setMinEms(6);
    newPinEdit = new EditText(context);
    newPinEdit.setFilters(filters);
    newPinEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    newPinEdit.setBackgroundDrawable(null);
    newPinEdit.setTextSize(14);
    newPinEdit.setHint(StringRes.getString("prirarix_ChangePin_hint"));
    newPinEdit.setGravity(Gravity.RIGHT);
    //密码过长，省略号代替
    newPinEdit.setEllipsize(TruncateAt.valueOf("START"));
    newPinEdit.setSingleLine();
    newPinEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    newPinRow.addView(newPinLabel);
    newPinRow.addView(newPinEdit, params_WrapParent);
    
    //确认密码编辑框
    LinearLayout confirmPinRow = new LinearLayout(context);
    confirmPinRow.setPadding(paddingHor10, paddingVer5, 0, paddingVer5);
    TextView confirmPinLabel = new TextView(context);
    confirmPinLabel.setText(StringRes.getString("prirarix_ChangePin_confirmPin"));
    confirmPinLabel.setTextColor(Color.BLACK);
    confirmPinLabel.setMinEms(6);
    confirmPinEdit = new EditText(context);
    confirmPinEdit.setFilters(filters);
    confirmPinEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    confirmPinEdit.setBackgroundDrawable(null);
    confirmPinEdit.setTextSize(14);
    confirmPinEdit.setHint(StringRes.getString("prirarix_ChangePin_hint"));
    confirmPinEdit.setGravity(Gravity.RIGHT);
    //密码过长，省略号代替
    confirmPinEdit.setEllipsize(TruncateAt.valueOf("START"));
    confirmPinEdit.setSingleLine();
    confirmPinEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    confirmPinRow.addView(confirmPinLabel);
    confirmPinRow.addView(confirmPinEdit, params_WrapParent);
    
    ImageView firstDivider = new ImageView(context);
    firstDivider.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("line.png"));
    ImageView secondDivider = new ImageView(context);
    secondDivider.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("line.png"));
    
    //将编辑框加入编辑框内
    linearLay_pin.setPadding(1, 0, 0, 0);
    linearLay_pin.addView(oldPinRow, params_FillParent);
    linearLay_pin.addView(firstDivider, params_FillParent);
    linearLay_pin.addView(newPinRow, params_FillParent);
    linearLay_pin.addView(secondDivider, params_FillParent);
    linearLay_pin.addView(confirmPinRow, params_FillParent);
    contentLinearLayout.addView(linearLay_pin);
    
    //提示信息
    LinearLayout tipsRow = new LinearLayout(context);
    LinearLayout.LayoutParams params_in = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    tipsRow.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("list_bg.9.png"));
    tipsRow.setPadding(paddingHor15, paddingHor15, paddingHor15, paddingHor15);
    // The tips box sits 15dp below the PIN box through a top margin, with 15dp inner padding on
    // every side.
    params_in.setMargins(0, paddingHor15, 0, 0);
    TextView tipsText = new TextView(context);
    // Each of the two tip lines starts with two full-width spaces as a paragraph indent.
    tipsText.setText(("　　" + StringRes.getString("prirarix_ChangePin_tips1") + "\n　　" + StringRes
        .getString("prirarix_ChangePin_tips2")));
    tipsText.setTextColor(Color.BLACK);
    tipsText.setLineSpacing(15, 1);
    tipsRow.addView(tipsText);
    contentLinearLayout.addView(tipsRow, params_in);
    
    ScrollView scrollView = new ScrollView(context);
    scrollView.addView(contentLinearLayout, params_FillEvele);
    main.addView(scrollView, params_FillEvele);
    setContentView(main);
  }
  
  @Override
  public void onBackPressed() {
    dismiss();
    super.onBackPressed();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringRes.getString("change_pwd"));
    // Back only dismisses; OK runs validation, the strength check and then the change dialog
    // through ConfirmClickListener.
    backButton.setOnClickListener(new BackClickListener(this));
    okButton2.setOnClickListener(new ConfirmClickListener(this));
  }
  
  @Override
  protected void onStart() {
      super.onStart();
      this.context.getApplicationContext().registerReceiver(unplugReceiver, 
          new IntentFilter("com.brivono.akey.UNPLUGIN_DEVICE"));
      // Screen-off broadcasts are only delivered to receivers registered in code, so this one has
      // to be registered here at run time.
      this.context.getApplicationContext().registerReceiver(screenOffReceiver, 
          new IntentFilter(Intent.ACTION_SCREEN_OFF));
      // A Handler made here uses the current thread's looper; ResetRunnable calls clearState 50 ms
      // after the page starts.
      Handler handler = new Handler();
      handler.postDelayed(new ResetRunnable(this), 50);
  }
  
  @Override
  protected void onStop() {
      super.onStop();
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
      // so this relies on onStart having registered both.
      this.context.getApplicationContext().unregisterReceiver(unplugReceiver);
      this.context.getApplicationContext().unregisterReceiver(screenOffReceiver);
  }
}
