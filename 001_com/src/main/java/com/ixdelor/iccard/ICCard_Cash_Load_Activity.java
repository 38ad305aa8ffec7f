/*
 * Screen for loading cash onto an IC card, built from three inflated layouts swapped inside one
 * ScrollView: input, confirmation with a password field, and result. BalanceUpdateRunnable puts
 * the card data on the input labels and fills results and balance. validateAndShowConfirm then
 * checks the amount against a total cap of 1000 and fills the confirmation views. submitLoad
 * encrypts the password and parameters, posts them, writes the field55 from the reply back to the
 * card, and sends a cancel request when the card answers 2072. Results reach the screen through
 * ShowMessageRunnable or ResultViewUpdater on the UI thread.
 */
package com.ixdelor.iccard;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.download.KeyPadHelper;
import com.ixdelor.ui.views.BCMHomeView;
import com.ixdelor.ui.views.LPBottomBar;
import com.lannenex.card.CardManager;
import com.lannenex.card.CardReaderManager;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ICCard_Cash_Load_Activity extends BaseActivity implements View.OnClickListener {

    TextWatcher amountWatcher = new AmountLimitWatcher(this);
    public boolean balanceLoaded = false;
    public EditText amountInput;
    InputFilter amountFilter = new DecimalInputFilter(this);
    Button bottomLeftButton;
    public TextView accountLabel;
    public Button backButton;
    public TextView balanceLabel;
    public Button submitButton;
    public Button clearButton;
    View.OnClickListener clickListener = new ButtonClickListener(this);
    public TextView amountView;
    /**
     * Entered amount in cents, left-padded with zeros to 12 digits by validateAndShowConfirm.
     */
    String amountInCents;
    String balanceAfterLoad;
    public TextView accountView;
    private String eTeller;
    public EditText passwordInput;
    KeyPadHelper passwordEncoder;
    private String goaJournalNo;
    private String goaVoucherNo;
    private String responseField55;
    private RelativeLayout rootLayout;
    protected LinearLayout errorContainer;
    LinearLayout resultLayout;
    public TextView cardView;
    String cachedAmount;
    public String cardId;
    private LPBottomBar bottomBar;
    String accountNo;
    View.OnClickListener navClickListener = new NavClickListener(this);
    public LinearLayout confirmLayout;
    private String serialNo;
    boolean submitted;
    Button bottomRightButton;
    private String serverUrl;
    TextView resultTitle;
    public TextView bankView;
    private Button retryButton;
    AppContext sessionManager;
    public ScrollView scrollView;
    String cardNo;
    public LinearLayout inputLayout;
    boolean limitChecked = false;
    public TextView  limitLabel;
    public Button okButton;
    /**
     * Set by parseCardInfo and sent as the field55 parameter of the load request.
     */
    String field55;
    View.OnTouchListener passwordTouchListener = new FocusTouchListener(this);
    Thread workerThread;

	/**
	 * Hands the given field to SubmitTask and runs it as a foreground task of a new WaitDialog.
	 */
	public final void requestPassword(EditText editText) {
		WaitDialog waitDialog = new WaitDialog();
		waitDialog.addFgTask(this, null, 0, 0, 0, new SubmitTask(this, editText));
	}

	/**
	 * Expects at least four '|' separated fields, with field 0 as the card number and field 3 as
	 * field55. For example "A|B|C|D" gives cardNo A and field55 D. Fewer fields throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void parseCardInfo(String s) {
		String as[] = s.split("\\|");
		
		field55 = as[3];
		cardNo = as[0];
	}

	/**
	 * Clears the shared iccardActive flag whenever this screen finishes, whatever path led there.
	 */
	@Override
	public void finish() {
		super.finish();
		sessionManager.iccardActive = false;
	}

	/**
	 * Sends a command to the cached card reader if there is one, then posts the result view.
	 * isSuccess decides whether msg is shown as plain text or parsed as JSON with an error field.
	 */
	private void showMessage(final String msg, final boolean isSuccess) {

		if (cachedObject != null && cachedObject instanceof CardReaderManager) {
			((CardReaderManager) cachedObject).sendCommand("");
		}
		runOnUiThread(new ShowMessageRunnable(this, isSuccess, msg));
	}

	// Validates the entered amount and, if it is acceptable, fills and shows the confirmation view.
	static void validateAndShowConfirm(ICCard_Cash_Load_Activity activity) {
		// Every rejection below calls startBackgroundTask before showing its dialog.
		sendRefreshMessage();
		String amount = activity.amountInput.getText().toString();
		// A leading or trailing dot is rejected with the same not_overline message as an amount
		// over the cap.
		if (amount.endsWith(".")) {
			activity.startBackgroundTask();
			showErrorDialog(activity.getString(R.string.not_overline));
		} else if (amount.startsWith(".")) {
			activity.startBackgroundTask();
			showErrorDialog(activity.getString(R.string.not_overline));
		} else if (!"".equals(amount)) {
			// More than two decimals is rejected; "1.234" splits into a second part "234" of
			// length 3.
			if (amount.contains(".") && amount.split("\\.")[1].length() > 2) {
				activity.startBackgroundTask();
				showErrorDialog(activity.getString(R.string.not_overline));
			} else if (Double.parseDouble(amount) + activity.balance > 1000.0) {
				activity.startBackgroundTask();
				showErrorDialog(activity.getString(R.string.not_overline));
			} else if (activity.balanceLoaded) {
				// results is filled by BalanceUpdateRunnable, and while it is still empty the
				// method only starts the background task and shows no dialog.
				if (!activity.results.isEmpty()) {
					((InputMethodManager) activity.getSystemService("input_method"))
							.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String cardText = activity.accountLabel.getText().toString();
					String balanceText = activity.balanceLabel.getText().toString();
					String limitText = activity.limitLabel.getText().toString();
					String amountText = activity.amountInput.getText().toString();
					activity.accountView.setText(cardText);
					activity.bankView.setText(balanceText);
					activity.cardView.setText(limitText);
					activity.amountView.setText(activity.getString(R.string.iccard_recharge_amount)
							.concat(amountText));
					// amount in cents, left-padded with zeros to 12 digits
					String cents = String.valueOf(Math.round(Float.parseFloat(amountText) * 100.0F));
					// Example: amount 12.5 gives Math.round(1250.0f) = 1250, and each pass of the
					// loop prepends one zero until the length is 12, giving 000000001250.
					int length = cents.length();
					if (length < 12) {
						for (; length < 12; length = cents.length()) {
							StringBuffer buffer = new StringBuffer();
							buffer.append("0").append(cents);
							cents = buffer.toString();
						}
					}
					activity.amountInCents = cents;
					activity.runOnUiThread(new ShowResultRunnable(activity));
				} else {
					activity.startBackgroundTask();
				}
			} else {
				activity.startBackgroundTask();
				showErrorDialog(activity.getString(R.string.notice_inner_card));
			}
		} else {
			activity.startBackgroundTask();
			showErrorDialog(activity.getString(R.string.mnullnotice));
		}
	}

	/**
	 * Inflates a new input layout and binds its views and listeners again; onKeyDown calls it when
	 * going back from confirmation, so the new views start empty.
	 */
	public final void initInputView() {
		inputLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.payic_dothing_first, null);
		clearButton = (Button) inputLayout.findViewById(R.id.bt_ensure);
		okButton = (Button) inputLayout.findViewById(R.id.bt_ok);
		accountLabel = (TextView) inputLayout.findViewById(R.id.iccard_cash_load_activity_account_label);
		balanceLabel = (TextView) inputLayout
				.findViewById(R.id.iccard_cash_load_activity_00b5);
		limitLabel = (TextView) inputLayout.findViewById(R.id.iccard_cash_load_activity_limit_label);

		amountInput = (EditText) inputLayout.findViewById(R.id.et_amount);
		clearButton.setOnClickListener(navClickListener);
		okButton.setOnClickListener(navClickListener);
	}

	/**
	 * errorContainer is where ShowMessageRunnable adds its message item, and the retry button
	 * finishes the screen through FinishClickListener.
	 */
	public final void initResultView() {
		resultLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.payic_dothing_sh_re1, null);
		errorContainer = (LinearLayout) resultLayout
				.findViewById(R.id.layout_error);
		resultTitle = (TextView) resultLayout.findViewById(R.id.have_not_log);
		retryButton = (Button) resultLayout.findViewById(R.id.iccard_cash_load_activity_retry_button);
		retryButton.setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * Blocking load request. account and amount are the text after the first ':' in the
	 * confirmation views, so both texts must contain a colon or index 1 throws.
	 */
	protected final void submitLoad() {
		String account = accountView.getText().toString().split(":")[1];
		String amount = amountView.getText().toString().split(":")[1];
		String password = passwordInput.getText().toString();

		String result = "";
		String encryptPassword = "";
		try {
			// If password encryption fails, the method starts the background task and returns
			// before any request is sent.
			encryptPassword = KeyPadHelper.encryptWithSession(password, null);
		} catch (Exception e) {
			e.printStackTrace();
			startBackgroundTask();
			return;
		}

		
		// Each value is URI-escaped and joined into a form string; cardSequence and
		// ewp_tran_action are fixed.
		String params = "account=" + Utils.escapeURIComponent(account)
				+ "&amount=" + Utils.escapeURIComponent(amount) + "&field55="
				+ Utils.escapeURIComponent(field55) + "&cardSequence="
				+ Utils.escapeURIComponent("001") + "&ewp_tran_action="
				+ Utils.escapeURIComponent("iccard_cash_load") + "&password="
				+ Utils.escapeURIComponent(encryptPassword);

		String serverUrl = AppConfig2.getBusinessUrl();
		try {
			// The request is AES-encrypted with the client key and IV, and the reply is decrypted
			// with the server key and IV.
			String encryptedParams = AESCipher.encrypt(params, AESCipher.clientKey_,
					AESCipher.clientIv_);
			result = (String) AppContext.getInstance().httpManager.sendPostRequest(
					serverUrl, encryptedParams, null, null, null);
			result = AESCipher.decrypt(result, AESCipher.serverKey_,
					AESCipher.serverIv_);
			Utils.printOutToConsole("圈存结果报文-------" + result);

		} catch (Exception e) {
			// A failed request passes the exception message to handleResponseError.
			startBackgroundTask();
			handleResponseError(e.getMessage());
		}

		runOnUiThread(new ClearTextRunnable(this));

		String message = "";

		// Any reply that contains the text "error" counts as a failure and goes whole to
		// showMessage, which reads its error field.
		if (!result.contains("error")) {

			try {
				// serialNo and eTeller are kept for a possible cancel request.
				JSONObject json = new JSONObject(result);
				this.serialNo = json.getString("serialNo");
				this.responseField55 = json.getString("field55");
				this.accountNo = json.getString("accountNo");
				this.balanceAfterLoad = json.getString("balance");
				this.eTeller = json.getString("eTeller");

				// goaJrnNo and goaVchNo are read only when the CONTRACTNO_DB setting is non-empty,
				// and the cancel request adds them under the same condition.
				if (!"".equalsIgnoreCase(PackageManagerAndroid.ANDROIDDB
						.get("CONTRACTNO_DB"))) {
					this.goaJournalNo = json.getString("goaJrnNo");
					this.goaVoucherNo = json.getString("goaVchNo");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Writes the returned field55 to the card through the cached reader. If lastNfcTag is
			// set, it also writes through NFC, and that result overrides the reader's.
			if (accountNo != null) {
				// -2012 is kept when neither card path sends a command, and it ends in the final
				// retry branch.
				int resultCommand = -2012;
				if (this.cachedObject != null
						&& this.cachedObject instanceof CardReaderManager) {
					resultCommand = ((CardReaderManager) cachedObject)
							.sendCommand(responseField55);
				}
				if (this.lastNfcTag != null) {
					resultCommand = CardManager.sendCommand(lastNfcTag,
							responseField55);
				}
				// 0 leads to ResultViewUpdater. 2072 first sends a cancel request built from
				// serialNo and eTeller, then shows the retry message. Any other code only shows
				// the retry message.
				if (resultCommand == 0) {
					runOnUiThread(new ResultViewUpdater(this));

				} else if (resultCommand == 2072) {
					String cancelSerialNo = this.serialNo;
					String serverUrlCancel = AppConfig2.getBusinessUrl();
					String paramsCancel = String
							.format("ewp_tran_action=%s&serialNo=%s&eTeller=%s",
									Utils.escapeURIComponent("iccard_tran_cancel"),
									Utils.escapeURIComponent(cancelSerialNo),
									Utils.escapeURIComponent(this.eTeller));
					if (!"".equalsIgnoreCase(PackageManagerAndroid.ANDROIDDB
							.get("CONTRACTNO_DB"))) {
						paramsCancel += String.format("&goaJrnNo=%s&goaVchNo=%s",
								Utils.escapeURIComponent(this.goaJournalNo),
								Utils.escapeURIComponent(this.goaVoucherNo));
					}

					try {
						String paramsEnc = AESCipher.encrypt(paramsCancel,
								AESCipher.clientKey_, AESCipher.clientIv_);
						String cancelResult = (String) AppContext.getInstance().httpManager
								.sendPostRequest(serverUrlCancel, paramsEnc, null,
										null, null);
						cancelResult = AESCipher.decrypt(cancelResult, AESCipher.serverKey_,
								AESCipher.serverIv_);
						Utils.printOutToConsole("抹帐结果报文：----" + cancelResult);
					} catch (Exception e) {
						handleResponseError(e.getMessage());
					}

					showMessage(getString(R.string.iccard_recharge_retry), true);
				} else {
					showMessage(getString(R.string.iccard_recharge_retry), true);
				}
			}
		} else {// 圈存失败弹窗提示
			message = result;
			showMessage(message, false);

		}
		// Every path that gets this far, whether it succeeded or failed, ends by starting the
		// background task.
		startBackgroundTask();
	}

	/**
	 * Restores the three input labels to their bare titles and clears the password;
	 * FormResetRunnable calls it.
	 */
	final void resetForm() {

		accountLabel.setText(getString(R.string.id_card_num));
		balanceLabel.setText(getString(R.string.available_balance_title));
		limitLabel.setText(getString(R.string.limit_amount_title));
		passwordInput.setText("");

	}

	/**
	 * Both buttons clear iccardActive before finishing. The home button also finishes
	 * AppConfig2.currentActivity and selects page 2 of BCMHomeView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_button_left:
			sessionManager.iccardActive = false;
			finish();
			break;

		case R.id.bottom_button_home:
			sessionManager.iccardActive = false;
			AppConfig2.currentActivity.finish();
			BCMHomeView.selectPage(2);
			finish();
			break;
		}
	}

	/**
	 * Inflates and binds all three layouts at once but adds only the input layout to scrollView;
	 * the other two are swapped in later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payic_dothing);
		passwordEncoder = new KeyPadHelper();
		sessionManager = AppContext.getInstance();
		// 底部导航栏
		bottomBar = (LPBottomBar) findViewById(R.id.bottom_bar);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		initInputView();
		confirmLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.payic_dothing_re, null);
		submitButton = (Button) confirmLayout
				.findViewById(R.id.bt_submit);
		backButton = (Button) confirmLayout
				.findViewById(R.id.bt_cancel);
		accountView = (TextView) confirmLayout
				.findViewById(R.id.iccard_cash_load_activity_00ac);
		bankView = (TextView) confirmLayout
				.findViewById(R.id.iccard_cash_load_activity_00ad);
		cardView = (TextView) confirmLayout.findViewById(R.id.iccard_cash_load_activity_card_view);
		amountView = (TextView) confirmLayout
				.findViewById(R.id.the_amount);

		passwordInput = (EditText) confirmLayout
				.findViewById(R.id.et_pwd);
		// Since the field cannot take focus, touches on it go to passwordTouchListener.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setFocusable(false);
		submitButton.setOnClickListener(clickListener);
		passwordInput.setOnTouchListener(passwordTouchListener);
		backButton.setOnClickListener(clickListener);
		initResultView();
		// 底部导航栏左,右按钮
		bottomLeftButton = (Button) findViewById(R.id.bottom_button_left);
		bottomRightButton = (Button) findViewById(R.id.bottom_button_home);
		bottomLeftButton.setOnClickListener(this);
		bottomRightButton.setOnClickListener(this);

		scrollView.addView(inputLayout);

		CommonUtils.setFullWidthLayout(rootLayout);
		CommonUtils.setItemSize(bottomLeftButton);
		CommonUtils.setItemSize(bottomRightButton);

		((LPBottomBar) findViewById(R.id.bottom_bar)).setSelectedIndex(2);

		serverUrl = PackageManagerAndroid.ANDROIDDB.get("531_SERVER_URL");
	}

	/**
	 * Back acts on the scroll view's current child. From input or result it finishes. From
	 * confirmation it builds a new input view, clears the password and resets balanceLoaded, so
	 * the card must be read again. Back always returns true, and every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				LinearLayout linearView = (LinearLayout) scrollView
						.getChildAt(0);
				if (linearView == inputLayout) {
					finish();
				}
				if (linearView == confirmLayout) {
					scrollView.removeAllViews();
					inputLayout = null;
					initInputView();
					passwordInput.setText("");
					scrollView.addView(inputLayout);
					balanceLoaded = false;
				}
				if (linearView == resultLayout) {

					finish();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
