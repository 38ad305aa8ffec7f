/*
 * Builds a key management screen with a header and back button, a panel showing connection state
 * and key number, a panel of action rows and a communication repair row. initLayout builds and
 * installs the views, and onCreate then attaches click handlers to the rows it created. Each row
 * handler disables the action rows, opens an AKeyDialogs screen, and re-enables the rows from that
 * screen's Callback. onDeviceStateChanged keeps the state label current. Removing the key
 * schedules a short check that closes the dialog unless the key returns first, and onStop tells
 * the listener given at construction that the dialog closed.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import prirarix.mobile.usbkey.IMobile;

import brivono.akey.dialog.CallTestDialog.SuccessCallback;
import brivono.akey.ibank.impl.TDRMobileImpl;
import brivono.akey.util.AppConfig2;
import brivono.akey.util.DensityUtil2;
import brivono.akey.util.DrawableRes;
import brivono.akey.util.StringRes;
import brivono.akey.view.AlignLayout;
import brivono.akey.view.SelectorButton;
import brivono.provider.sdk.TokenDevice;

public class UkeyManageDialog extends BaseUkeyDialog {

	private LinearLayout rootLayout;

	private SelectorButton backButton;
	private SelectorButton certifyButton;
	private TextView stateText;
	private TextView ukeyNoText;

	private AlignLayout changePinRow;
	private AlignLayout setPinRow;
	private AlignLayout verifyPinRow;
	private AlignLayout certInfoRow;
	private AlignLayout otpRow;

	/**
	 * Text color for the section headings; the communication heading passes the same value as a
	 * literal.
	 */
	private final int grayTextColor = -11774356;

	private boolean windowFocused;
	/**
	 * Holds the most recently scheduled removal check so a reconnect can cancel it. Each removal
	 * replaces it, so an earlier pending check can no longer be removed, but it finds connected
	 * true if the key has returned.
	 */
	private Runnable unconnectedCheck;
	
	private AlignLayout repairRow;

	/**
	 * Written under the handler's lock in onDeviceStateChanged and read when the delayed removal
	 * check runs.
	 */
	boolean connected = false;
	
	/**
	 * May be null; onStop checks it before notifying.
	 */
	IMobile.OnKeytoolCloseListener closeListener;
	
	public UkeyManageDialog(Context context,IMobile.OnKeytoolCloseListener closeListener,TokenDevice device) {
		super(context,device);
		this.closeListener = closeListener;
	}

	/**
	 * Toggles the four rows that start key operations. Each row handler passes false before
	 * opening a sub-dialog, and its Callback passes true, so no second operation can start from
	 * this screen while one is open.
	 */
	private void setButtonsEnabled(boolean enabled) {
		changePinRow.setEnabled(enabled);
		certInfoRow.setEnabled(enabled);
		otpRow.setEnabled(enabled);
		repairRow.setEnabled(enabled);
	}
	
	/**
	 * Opens the PIN input dialog with two callbacks. The SuccessCallback shows a completion
	 * message and re-enables the rows only once that message is dismissed. The Callback re-enables
	 * them directly, and through its default onDismissed also on dismissal.
	 */
	private void bindRepairClick() {
		boolean hasRepairItem = AppConfig2.getMetaValue("comm_test", false);
		
		repairRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				setButtonsEnabled(false);
				AKeyDialogs.getInstance(context).showPinInputWithCallback(context, new SuccessCallback() {
	
					@Override
					public void onSuccess() {
						showMessage("通讯检测完成", new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								setButtonsEnabled(true);								
							}
						});
					}
				}, new Callback() {
					@Override
					public void onSuccess() {
						setButtonsEnabled(true);
					}
				});
			}
		});
	}
	
	/**
	 * Any state other than 0 shows the unconnected label in light gray. Only 0 and 1 trigger
	 * further work; other values change only the label.
	 */
	@Override
	protected void onDeviceStateChanged(int newState) {
		stateText.setText(newState == 0 ? StringRes
				.getString("connected") : StringRes.getString("unconnected"));
		stateText.setTextColor(newState == 0 ? Color.BLACK
				: Color.LTGRAY);
		
		// On connect, the pending removal check is cancelled so a key reinserted in time keeps the
		// dialog open. The progress indicator is then closed and the rows re-enabled.
		if (newState == 0) {
			synchronized (handler) {
				this.connected = true;
			}
			handler.removeCallbacks(unconnectedCheck);
			// A zero delay still queues this behind messages already on the handler instead of
			// running it inline.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					setButtonsEnabled(true);
				}
			}, 0);
		} else if (newState == 1) {
			synchronized (handler) {
				this.connected = false;
			}
			// Close and prompt if the key is still absent shortly after removal
			unconnectedCheck = new Runnable() {
				@Override
				public void run() {
					// Reads the flag when it runs, so a reconnect that happened after posting
					// still keeps the dialog open even if removeCallbacks never removed this
					// instance.
					if (!connected) {
						dismiss();
						showMessage(
								StringRes.getString("prirarix_UkeyManage_please_connect_ukey"),
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(
											DialogInterface dialog) {
										setButtonsEnabled(true);
									}
								});
					}
				}
			};
			// Example: if the key is removed at 0 ms and reinserted at 150 ms, state 0 removes
			// this check. If it is reinserted at 300 ms, the check already ran at 200 ms,
			// dismissed the dialog and showed the prompt.
			handler.postDelayed(unconnectedCheck, 200);
			ukeyNoText.setText(StringRes.getString("unknow"));
		}
	}

	/**
	 * Builds the whole view tree and installs it with setContentView. Margins and padding are 5,
	 * 10 and 15 dp, the header is 50 dp high and the chevrons get 16 dp. The divider height of 2
	 * and the settings panel's left inset of 1 are raw pixels.
	 */
	@Override
	protected void initLayout() {
		int smallMargin = DensityUtil2.dpToPx(context, 5);
		int padding = DensityUtil2.dpToPx(context, 10);
		int midMargin = DensityUtil2.dpToPx(context, 15);
		int buttonSize = DensityUtil2.dpToPx(context, 50);
		int arrowPadding = DensityUtil2.dpToPx(context, 16);
		
		// Each call builds a new root layout for this dialog instance.
		rootLayout = new LinearLayout(this.context);
		Drawable background = DrawableRes.getNinePatchDrawable("otp_main_bg.png");
		
        rootLayout.setBackgroundDrawable(background);
        LayoutParams MATCH_PARAM = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LayoutParams WRAP_PARAM = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams BUTTON_PARAM = new LayoutParams(LayoutParams.MATCH_PARENT,
				buttonSize);
		LayoutParams SPLIT_PARAM = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		rootLayout.setLayoutParams(MATCH_PARAM);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		AlignLayout header = new AlignLayout(context);
		header.setBackgroundDrawable(DrawableRes
				.getNinePatchDrawable("title.png"));
		header.setPadding(padding, 0, padding, 0);

	

		TextView title = new TextView(context);
		title.setTypeface(Typeface.SERIF);
		title.setText(StringRes.getString("prirarix_UkeyManage_title"));
		title.setTextColor(Color.WHITE);
		title.setTextSize(19);
		header.addCentered(title);

		backButton = new SelectorButton(context);
		backButton.setText(StringRes.getString("back"));
		backButton.setTextColor(Color.BLACK);
		backButton.setTextSize(15);
		backButton.setPadding(0, 0, 0, 0);
		backButton.setPressedBackground(
				DrawableRes.getNinePatchDrawable("btn_press.9.png"),
				DrawableRes.getNinePatchDrawable("btn.9.png"));

		certifyButton = new SelectorButton(context);
		certifyButton.setText(StringRes
				.getString("prirarix_UkeyManage_certify"));
		certifyButton.setTextColor(Color.WHITE);
		certifyButton.setTextSize(13);

		// The back button is placed at the header's left at 50 by 32 dp, while the title is
		// centered across the whole header.
		header.addAlignedLeft(
				backButton,
				DensityUtil2.dpToPx(context, 50),
				DensityUtil2.dpToPx(context, 32));
		rootLayout.addView(header, BUTTON_PARAM);
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(padding, padding, padding, padding);
		// Content scrolls so every section stays reachable on short screens; the scroller fills
		// the root below the header.
		ScrollView scroller = new ScrollView(context);
		scroller.addView(contentLayout, MATCH_PARAM);

		TextView subtitle1 = new TextView(context);
		subtitle1
				.setText(StringRes.getString("prirarix_UkeyManage_ukeyinfo"));
		subtitle1.setTextColor(grayTextColor);
		subtitle1.setTextSize(15);
		subtitle1.setPadding(padding, 0, 0, smallMargin);
		LinearLayout deviceinfoLayout = new LinearLayout(context);
		deviceinfoLayout.setOrientation(LinearLayout.VERTICAL);
		deviceinfoLayout.setBackgroundDrawable(DrawableRes
				.getNinePatchDrawable("list_bg.9.png"));

		AlignLayout stateRow = new AlignLayout(context);
		stateRow.setPadding(midMargin, midMargin, midMargin, midMargin);

		TextView stateLabel = new TextView(context);
		stateLabel.setText(StringRes.getString("headset_state"));
		stateLabel.setTextColor(Color.BLACK);

		// Starts as unconnected; onDeviceStateChanged replaces both its text and its color on each
		// state change.
		stateText = new TextView(context);
		stateText.setText(StringRes.getString("unconnected"));

		stateRow.addAlignedLeft(stateLabel);
		stateRow.addAlignedRight(stateText);

		AlignLayout nameRow = new AlignLayout(context);
		nameRow.setPadding(midMargin, midMargin, midMargin, midMargin);

		TextView nameLabel = new TextView(context);
		nameLabel
				.setText(StringRes.getString("prirarix_UkeyManage_ukeyNo"));
		nameLabel.setTextColor(Color.BLACK);

		ukeyNoText = new TextView(context);
		ukeyNoText.setText(StringRes.getString("unknow"));
		ukeyNoText.setTextColor(Color.BLACK);

		nameRow.addAlignedLeft(nameLabel);
		nameRow.addAlignedRight(ukeyNoText);

		ImageView splitLine2 = new ImageView(context);
		splitLine2.setBackgroundColor(-2302756);

		deviceinfoLayout.addView(stateRow, WRAP_PARAM);
		deviceinfoLayout.addView(splitLine2, SPLIT_PARAM);
		deviceinfoLayout.addView(nameRow, WRAP_PARAM);
		contentLayout.addView(subtitle1);
		contentLayout.addView(deviceinfoLayout);

		TextView labelSettings = new TextView(context);
		labelSettings
				.setText(StringRes.getString("prirarix_UkeyManage_lable"));
		labelSettings.setTextColor(grayTextColor);
		labelSettings.setTextSize(15);
		labelSettings.setPadding(padding, midMargin, 0, smallMargin);
		contentLayout.addView(labelSettings);
		LinearLayout settingsLayout = new LinearLayout(context);
		settingsLayout.setOrientation(LinearLayout.VERTICAL);
		Drawable listBackground = DrawableRes
				.getNinePatchDrawable("list_bg.9.png");
		settingsLayout.setBackgroundDrawable(listBackground);

		this.changePinRow = new AlignLayout(context);
		this.changePinRow.setBackgroundByCorners(1);
		
		this.changePinRow.setPadding(midMargin, midMargin, midMargin,midMargin);

		TextView changePin = new TextView(context);
		changePin
				.setText(StringRes.getString("prirarix_UkeyManage_changePin"));
		changePin.setTextColor(Color.BLACK);

		SelectorButton changePinBtn = new SelectorButton(context);
		changePinBtn.setPressedBackground(DrawableRes.getNinePatchDrawable("ukey_chevron_press.png"),DrawableRes.getNinePatchDrawable("ukey_chevron_normal.png"));
		// Takes its pressed state from the row, so pressing anywhere on the row swaps the chevron
		// to its pressed image.
		changePinBtn.setDuplicateParentStateEnabled(true);
		
		this.changePinRow.addAlignedLeft(changePin);
		this.changePinRow.addAlignedRight(changePinBtn,arrowPadding,arrowPadding);

		this.setPinRow = new AlignLayout(context);
		this.setPinRow.setBackgroundByCorners(2);
		
		this.setPinRow.setPadding(midMargin, midMargin, midMargin, midMargin);
		
		TextView setPin = new TextView(context);
		setPin.setText(StringRes.getString("prirarix_UkeyManage_setPin"));
		setPin.setTextColor(Color.BLACK);

		SelectorButton setPinTn = new SelectorButton(context);
		setPinTn.setPressedBackground(DrawableRes.getNinePatchDrawable("ukey_chevron_press.png"),DrawableRes.getNinePatchDrawable("ukey_chevron_normal.png"));
		setPinTn.setDuplicateParentStateEnabled(true);
		
		this.setPinRow.addAlignedLeft(setPin);
		this.setPinRow.addAlignedRight(setPinTn,arrowPadding,arrowPadding);

		this.verifyPinRow = new AlignLayout(context);
		this.verifyPinRow.setBackgroundByCorners(2);
		
		this.verifyPinRow
				.setPadding(midMargin, midMargin, midMargin, midMargin);

		TextView verifyPin = new TextView(context);
		verifyPin.setText(StringRes
				.getString("prirarix_UkeyManage_verifyPin"));
		verifyPin.setTextColor(Color.BLACK);

		SelectorButton verifyPinBtn = new SelectorButton(context);
		verifyPinBtn.setPressedBackground(DrawableRes.getNinePatchDrawable("ukey_chevron_press.png"),DrawableRes.getNinePatchDrawable("ukey_chevron_normal.png"));
		verifyPinBtn.setDuplicateParentStateEnabled(true);
		
		this.verifyPinRow.addAlignedLeft(verifyPin);
		this.verifyPinRow.addAlignedRight(verifyPinBtn, arrowPadding, arrowPadding);
		
		this.certInfoRow = new AlignLayout(context);
		this.certInfoRow.setBackgroundByCorners(2);
		
		this.certInfoRow.setPadding(midMargin, midMargin, midMargin, midMargin);
		
		TextView certInfo = new TextView(context);
		certInfo.setText(StringRes
				.getString("prirarix_UkeyManage_certInfo"));
		certInfo.setTextColor(Color.BLACK);

		SelectorButton certInfoTn = new SelectorButton(context);
		certInfoTn.setPressedBackground(DrawableRes.getNinePatchDrawable("ukey_chevron_press.png"),DrawableRes.getNinePatchDrawable("ukey_chevron_normal.png"));
		certInfoTn.setDuplicateParentStateEnabled(true);
		
		this.certInfoRow.addAlignedLeft(certInfo);
		this.certInfoRow.addAlignedRight(certInfoTn,arrowPadding,arrowPadding);
		
		this.otpRow = new AlignLayout(context);
		this.otpRow.setBackgroundByCorners(3);
		this.otpRow.setPadding(midMargin, midMargin, midMargin, midMargin);
		TextView OTPLabel = new TextView(context);
		OTPLabel.setText(StringRes.getString("prirarix_UkeyManage_OTP"));
		OTPLabel.setTextColor(Color.BLACK);
		SelectorButton OTPBtn = new SelectorButton(context);
		OTPBtn.setPressedBackground(DrawableRes.getNinePatchDrawable("ukey_chevron_press.png"),DrawableRes.getNinePatchDrawable("ukey_chevron_normal.png"));
		OTPBtn.setDuplicateParentStateEnabled(true);
		this.otpRow.addAlignedLeft(OTPLabel);
		this.otpRow.addAlignedRight(OTPBtn, arrowPadding, arrowPadding);
		
		ImageView splitLine3 = new ImageView(context);
		splitLine3.setBackgroundColor(-2302756);
		ImageView splitLine4 = new ImageView(context);
		splitLine4.setBackgroundColor(-2302756);
		ImageView splitLine5 = new ImageView(context);
		splitLine5.setBackgroundColor(-2302756);
		ImageView splitLine6 = new ImageView(context);
		splitLine6.setBackgroundColor(-2302756);
		// The settings panel always holds changePinRow and certInfoRow, separated by a divider.
		settingsLayout.setPadding(1, 0, 0, 0);
		settingsLayout.addView(changePinRow, WRAP_PARAM);
		settingsLayout.addView(splitLine3, SPLIT_PARAM);
		settingsLayout.addView(this.certInfoRow, WRAP_PARAM);
		
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The 2 dp bottom margin applies to the OTP row, the last row in the panel, when it is
		// added.
		params.bottomMargin = DensityUtil2.dpToPx(context, 2);
		// When isHipInputPin() is true, the OTP row and its divider stay out of the panel. The row
		// is still built, still gets a click handler and is still toggled by setButtonsEnabled; it
		// is just never shown.
		if(!TDRMobileImpl.isHipInputPin()){
			settingsLayout.addView(splitLine6, SPLIT_PARAM);
			settingsLayout.addView(this.otpRow, params);
		}
		contentLayout.addView(settingsLayout);

		TextView labelComm = new TextView(this.context);
		labelComm.setText(StringRes.getString("comm_settings"));
		labelComm.setTextColor(-11774356);
		labelComm.setTextSize(15);
		labelComm.setPadding(padding, midMargin, 0, smallMargin);
		boolean hasRepairItem = AppConfig2.getMetaValue("comm_test", false);

		contentLayout.addView(labelComm);
		
		LinearLayout commLayout = new LinearLayout(this.context);
		commLayout.setOrientation(LinearLayout.VERTICAL);
		commLayout.setBackgroundDrawable(DrawableRes
				.getNinePatchDrawable("list_bg.9.png"));
		
		// The repair row sits alone in its own bordered panel under the communication heading.
		this.repairRow = new AlignLayout(context);
		this.repairRow.setBackgroundByCorners(0);
		this.repairRow.setPadding(midMargin, midMargin, midMargin, midMargin);
		TextView repairLabel = new TextView(context);
		repairLabel.setText(StringRes.getString("comm_repair"));
		repairLabel.setTextColor(Color.BLACK);
		SelectorButton repairBtn = new SelectorButton(context);
		repairBtn.setPressedBackground(DrawableRes.getNinePatchDrawable("ukey_chevron_press.png"),DrawableRes.getNinePatchDrawable("ukey_chevron_normal.png"));
		repairBtn.setDuplicateParentStateEnabled(true);
		repairRow.addAlignedLeft(repairLabel);
		repairRow.addAlignedRight(repairBtn,arrowPadding,arrowPadding);
		commLayout.addView(repairRow,WRAP_PARAM);
		
		hasRepairItem = AppConfig2.getMetaValue("comm_test", false);
		
		contentLayout.addView(commLayout);
		rootLayout.addView(scroller, MATCH_PARAM);
		
		// Installing the tree here is what gives backButton and the rows the values that
		// onCreate's listeners depend on.
		setContentView(rootLayout);
	}

	@Override
	public void onBackPressed() {
		// Back always dismisses, and the resulting stop notifies closeListener.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		System.out.println("Focus onCreate");
		
		// These listeners dereference backButton and the row fields, which only initLayout
		// assigns, so the layout must be built before this point.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

		// This row opens showPinCheck and the certificate row opens showChangePin. In both, the
		// Callback re-enables the rows, and because onDismissed defaults to onSuccess, dismissal
		// does too.
		changePinRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				setButtonsEnabled(false);
				AKeyDialogs.getInstance(context).showPinCheck(context, new Callback() {
					@Override
					public void onSuccess() {
						setButtonsEnabled(true);
					}
				});
			}
		});

		certInfoRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				setButtonsEnabled(false);
				AKeyDialogs.getInstance(context).showChangePin(context, new Callback(){
					@Override
					public void onSuccess() {
						setButtonsEnabled(true);
					}
					
				});

			}
		});

		// The handler is attached even when the OTP row was left out of the layout.
		otpRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setButtonsEnabled(false);
				
				AKeyDialogs.getInstance(context).showSecondaryDialog(context, new Callback() {
					
					@Override
					public void onSuccess() {
						setButtonsEnabled(true);
					}
				});
			}
		});
		
		boolean isDebugging = AppConfig2.getMetaValue("debug",false);
		
		bindRepairClick();
	}

	@Override
	protected void onStart() {
		System.out.println("Focus onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs each time the dialog stops, including after dismiss from the back button or the
		// removal check.
		if(closeListener!=null)
			this.closeListener.onClosed();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		System.out.println("Focus onWindowFocusChanged");
		this.windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void show() {
		super.show();
	}

	// Invoked when a key operation started from this dialog has finished
	public interface Callback extends DismissCallback {
		void onSuccess();

		/**
		 * Implementers write only onSuccess. A dismissed sub-dialog is handled exactly like a
		 * successful one, which in this class means the rows are re-enabled either way.
		 */
		default void onDismissed() {
			onSuccess();
		}
	}
}
