/*
 * Shows a market index header: one fixed left quote panel and three right panels that take turns
 * with fade animations. An owner is expected to call onTimer repeatedly; it rotates the right
 * panels once more than three seconds have passed and sends a quote request once more than twenty
 * seconds have passed. requestData picks the day or night code list by the current hour, and
 * updateData writes the returned QuoteGroup into the views and restarts the request timer. The
 * left panel and the three right panels share one click listener.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.model.QuoteGroup;
import com.android.dazhihui.model.QuoteRow;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.RequestPacket;

import java.util.List;
import java.util.Vector;

public class MainUpStockCtrl extends LinearLayout {
	/**
	 * Both code lists are filled once in initView and returned by reference from getIndexCodes.
	 */
	Vector dayIndexCodes;
	/**
	 * Right panel now in front; switchAdmLayer moves it through 0, 1, 2 and back to 0.
	 */
	int currentIndex;
	Vector nightIndexCodes;
	private LinearLayout leftLayer;
	LinearLayout[] admLayers;
	private TextView leftName, leftAmount, leftLastPrice, leftChange,
			leftAmplitude;
	private ImageView leftFlag;
	private TextView leftLiuFlag, leftLiuData;
	private TextView[] rightNames, rightAmounts, rightLastPrices, rightChanges,
			rightAmplitudes;
	private ImageView[] rightFlags;
	private TextView[] rightLiuFlags, rightLiuData;
	private QuoteGroup currentData;
	/**
	 * Zero until the first switch or data, so the first onTimer call switches at once.
	 */
	private long lastSwitchTime;
	/**
	 * Zero makes the next onTimer call send a request.
	 */
	private long lastRequestTime;
	private boolean hasData;
	private IndexLayerClickListener clickListener;
	WindowsManager activity;
	/**
	 * Panel in front before the last switch, whose fade-out runs while currentIndex fades in.
	 */
	int lastIndex;
	/**
	 * Set by getIndexCodes to 101 for the day list and 102 for the night list.
	 */
	int requestType;
	/**
	 * Each panel has its own instance in both arrays, indexed like admLayers.
	 */
	Animation[] fadeInAnimations;
	Animation[] fadeOutAnimations;

	public MainUpStockCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a WindowsManager, or the cast throws ClassCastException.
		activity = (WindowsManager) context;
		initView();
		fadeInAnimations = new Animation[3];
		fadeInAnimations[0] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);
		fadeInAnimations[1] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);
		fadeInAnimations[2] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);

		fadeOutAnimations = new Animation[3];
		fadeOutAnimations[0] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);
		fadeOutAnimations[1] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);
		fadeOutAnimations[2] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);
		// Only the fade-in animations report to the shared listener; the fade-outs have none.
		UpStockAnimListener listener = new UpStockAnimListener(this);
		fadeInAnimations[0].setAnimationListener(listener);
		fadeInAnimations[1].setAnimationListener(listener);
		fadeInAnimations[2].setAnimationListener(listener);
	}

	public MainUpStockCtrl(Context context) {
		this(context, null);
	}

	private void bindViews(View view) {
		View leftInfo = view.findViewById(R.id.stockInfoLeft);
		this.leftLayer = (LinearLayout) view.findViewById(R.id.layer_left);
		// Every info block reuses the same child ids, so fields are looked up inside their own
		// container rather than in the whole layout.
		this.leftName = (TextView) leftInfo.findViewById(R.id.stockName);
		this.leftAmount = (TextView) leftInfo.findViewById(R.id.tv_cje);
		this.leftLastPrice = (TextView) leftInfo.findViewById(R.id.tv_zx);
		this.leftChange = (TextView) leftInfo.findViewById(R.id.tv_zd);
		this.leftAmplitude = (TextView) leftInfo.findViewById(R.id.tv_zf);
		this.leftFlag = (ImageView) leftInfo.findViewById(R.id.img_flag);
		this.leftLiuFlag = (TextView) leftInfo.findViewById(R.id.tv_liuFlag);
		this.leftLiuData = (TextView) leftInfo.findViewById(R.id.tv_liuData);

		this.admLayers = new LinearLayout[3];
		admLayers[0] = (LinearLayout) view.findViewById(R.id.admLayer1);
		admLayers[1] = (LinearLayout) view.findViewById(R.id.admLayer2);
		admLayers[2] = (LinearLayout) view.findViewById(R.id.admLayer3);
		View[] adms = new View[3];
		adms[0] = view.findViewById(R.id.stockInfoRight1);
		adms[1] = view.findViewById(R.id.stockInfoRight2);
		adms[2] = view.findViewById(R.id.stockInfoRight3);
		this.rightNames = new TextView[3];
		this.rightAmounts = new TextView[3];
		this.rightLastPrices = new TextView[3];
		this.rightChanges = new TextView[3];
		this.rightAmplitudes = new TextView[3];
		this.rightFlags = new ImageView[3];
		this.rightLiuFlags = new TextView[3];
		this.rightLiuData = new TextView[3];
		// Index i in each right-side array belongs to adms[i], so updateData fills row i in one
		// place.
		for (int i = 0; i < adms.length; i++) {
			rightNames[i] = (TextView) adms[i].findViewById(R.id.stockName);
			rightAmounts[i] = (TextView) adms[i].findViewById(R.id.tv_cje);
			rightLastPrices[i] = (TextView) adms[i].findViewById(R.id.tv_zx);
			rightChanges[i] = (TextView) adms[i].findViewById(R.id.tv_zd);
			rightAmplitudes[i] = (TextView) adms[i].findViewById(R.id.tv_zf);
			rightFlags[i] = (ImageView) adms[i].findViewById(R.id.img_flag);
			rightLiuFlags[i] = (TextView) adms[i].findViewById(R.id.tv_liuFlag);
			rightLiuData[i] = (TextView) adms[i].findViewById(R.id.tv_liuData);
		}
		clickListener = new IndexLayerClickListener(this);
		leftLayer.setOnClickListener(clickListener);
		for (int i = 0; i < admLayers.length; i++) {
			admLayers[i].setOnClickListener(clickListener);
		}
	}

	private void initView() {
		// Inflated without a parent, so the root's XML layout params are ignored and addView gives
		// it defaults.
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.ui_main_up, null);
		bindViews(layout);

		dayIndexCodes = new Vector();
		nightIndexCodes = new Vector();
		dayIndexCodes.add("SH000001");
		dayIndexCodes.add("SZ399001");
		dayIndexCodes.add("HKHSI");
		dayIndexCodes.add("IXN225");

		nightIndexCodes.add("SH000001");
		nightIndexCodes.add("IXDJIA");
		nightIndexCodes.add("IXNDX");
		nightIndexCodes.add("IXSPX");
		// Both indexes start at panel 0, so the first switch fades 0 out and 1 in.
		currentIndex = 0;
		lastIndex = 0;
		hasData = false;

		addView(layout);
	}

	private void switchAdmLayer() {
		currentIndex++;
		// Wraps past the end, e.g. 2 becomes 3 and then 0.
		if (currentIndex >= admLayers.length)
			currentIndex -= admLayers.length;
		// Animations run only when the wrap lands on a different panel.
		if (currentIndex != lastIndex) {
			admLayers[lastIndex].startAnimation(fadeOutAnimations[lastIndex]);
			admLayers[currentIndex]
					.startAnimation(fadeInAnimations[currentIndex]);
		}
		lastIndex = currentIndex;
		// Resetting the switch time makes the next rotation wait another three seconds.
		lastSwitchTime = System.currentTimeMillis();
	}

	public Vector getIndexCodes() {
		synchronized (this) {
			Vector codesVector;
			// Outside the 7..20 o'clock window the night list is requested
			if (6 >= AppState.currentHour || AppState.currentHour >= 21) {
				// Example: hour 6 or 21 gives the night list, hour 7 or 20 the day list.
				this.requestType = 102;
				codesVector = this.nightIndexCodes;
			} else {
				this.requestType = 101;
				codesVector = this.dayIndexCodes;
			}
			// The field itself is returned, so a caller's changes alter later requests.
			return codesVector;
		}
	}

	public void updateData(QuoteGroup data) {
		if (data != null) {
			currentData = data;
			// On the first data the switch timer restarts, so the panels wait three seconds after
			// the first quotes appear.
			if (!hasData) {
				hasData = true;
				lastSwitchTime = System.currentTimeMillis();
			}
			// Receiving data also delays the next request by twenty seconds.
			lastRequestTime = System.currentTimeMillis();
			QuoteRow left = data.getItem();
			// The left name is always the same string resource, while right panels show each row's
			// code.
			leftName.setText(getContext().getString(R.string.szzs));
			leftLastPrice.setText(left.formatPeriod());
			leftAmount.setText(left.formatVolume());
			leftChange.setText(left.formatChange());
			leftAmplitude.setText(left.formatAmount());
			leftFlag.setImageBitmap(left.getTrendIcon());
			leftLiuFlag.setText(left.getTrendLabel());
			leftLiuData.setText(left.getChangeText());

			// leftLastPrice, leftChange and leftAmplitude take the trend color; leftAmount keeps
			// its own.
			leftLastPrice.setTextColor(left.getTrendColor());
			leftChange.setTextColor(left.getTrendColor());
			leftAmplitude.setTextColor(left.getTrendColor());

			List rights = data.getItems();
			// At most three rows are shown; with fewer, the remaining panels keep their previous
			// text.
			for (int i = 0; i < rights.size() && i < 3; i++) {
				QuoteRow row = (QuoteRow) rights.get(i);
				rightNames[i].setText(row.getCode());
				rightAmounts[i].setText(row.formatVolume());
				rightLastPrices[i].setText(row.formatPeriod());
				rightChanges[i].setText(row.formatChange());
				rightAmplitudes[i].setText(row.formatAmount());
				rightLiuFlags[i].setText(row.getTrendLabel());
				rightLiuData[i].setText(row.getChangeText());
				rightFlags[i].setImageBitmap(row.getTrendIcon());
				rightLastPrices[i].setTextColor(row.getTrendColor());
				rightChanges[i].setTextColor(row.getTrendColor());
				rightAmplitudes[i].setTextColor(row.getTrendColor());
			}
		}
	}

	public void onTimer() {
		// The checks are strict, so exactly 3000 ms since the last switch does not yet rotate.
		if (System.currentTimeMillis() - lastSwitchTime > 3000) {
			switchAdmLayer();
		}
		if (System.currentTimeMillis() - lastRequestTime > 20000) {
			requestData();
			// The timer restarts when the request is sent, so without a response another request
			// follows twenty seconds later.
			lastRequestTime = System.currentTimeMillis();
		}
	}

	public void forceRefresh() {
		// Only clears the timer; the request goes out on the next onTimer call.
		lastRequestTime = 0;
	}

	public void requestData() {
		// The hour-dependent code list from getIndexCodes follows the type (107) and the mask (4096).
		RequestPacket req = new RequestPacket(2955);
		req.writeShort(107);
		req.writeShort(4096);
		// Building the packet also updates requestType through getIndexCodes.
		req.writeCodes(getIndexCodes());
		NetworkRequest s = new NetworkRequest(req, 1000);
		s.setRequestId(1020);
		((WindowsManager) getContext()).sendRequest(s, false);
	}
}
