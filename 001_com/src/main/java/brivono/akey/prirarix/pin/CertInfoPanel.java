/*
 * Builds, in code rather than XML, a full-screen Android view that lists X.509 certificates: a
 * header bar with the caller's back button and a title, above a scroll area holding one card per
 * certificate. createCertListView sizes everything through initDimensions, then calls
 * createCertItem for each certificate in array order. Each card reads the issuer, subject,
 * signature algorithm label, validity dates and a status from its certificate through the private
 * helpers. Spacing and width values live in static fields shared by every call, so initDimensions
 * must run before any card is built.
 */
package brivono.akey.prirarix.pin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import brivono.akey.view.AlignLayout;
import brivono.akey.view.SelectorButton;
import brivono.akey.util.DensityUtil2;
import brivono.akey.util.DnUtil;
import brivono.akey.util.DrawableRes;
import brivono.akey.util.StringRes;

public class CertInfoPanel {

	private static final int COLOR_PRIMARY = 0xFF848484;
	private static final int COLOR_SECONDARY = 0xFF4C566C;
	private static final int COLOR_ACCENT = 0xFFC7000B;
	
	/**
	 * Pixel sizes filled in lazily by initDimensions; a zero SPACING_SMALL means they have not
	 * been computed yet.
	 */
	private static int SPACING_SMALL;
	private static int SPACING_MEDIUM;
	private static int SPACING_LARGE;
	private static int BASE_WIDTH;
	private static float TEXT_SIZE_TITLE;
	private static float TEXT_SIZE_BODY;

	/**
	 * Converts dp sizes to pixels only on the first call, keyed on SPACING_SMALL still being zero,
	 * so later calls reuse the density of the first Context passed in. Text sizes are plain
	 * numbers handed to TextView.setTextSize, which reads them as sp.
	 */
	private static void initDimensions(Context context) {
		if (SPACING_SMALL == 0) {
			SPACING_SMALL = DensityUtil2.dpToPx(context, 5);
			SPACING_MEDIUM = DensityUtil2.dpToPx(context, 10);
			SPACING_LARGE = DensityUtil2.dpToPx(context, 15);
			BASE_WIDTH = DensityUtil2.dpToPx(context, 50);
			TEXT_SIZE_TITLE = 19;
			TEXT_SIZE_BODY = 15;
		}
	}

	/**
	 * Returns a vertical layout with a header BASE_WIDTH pixels high and a scroll area below it.
	 * The caller owns btnBack and its click handling; this method only restyles it with text,
	 * color and pressed/normal backgrounds, and places it at 50 by 32 dp on the header's left.
	 * certs must not be null; an empty array gives a header over an empty scroll area.
	 */
	public static View createCertListView(Context context, String deviceType, SelectorButton btnBack, X509Certificate[] certs) {
		initDimensions(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("otp_main_bg.png"));
		// One match-parent params object, reused for the scroll content, each certificate card and
		// the scroll view itself.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
		);

		ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, BASE_WIDTH);

		AlignLayout headerLayout = new AlignLayout(context);
		headerLayout.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("title.png"));
		headerLayout.setPadding(SPACING_MEDIUM, 0, 0, 0);

		TextView titleTxt = new TextView(context);
		titleTxt.setTypeface(Typeface.SERIF);
		titleTxt.setText(StringRes.getString("cert_info", new Object[0]));
		titleTxt.setTextColor(Color.WHITE);
		titleTxt.setTextSize(TEXT_SIZE_TITLE);

		btnBack.setText(StringRes.getString("back", new Object[0]));
		btnBack.setTextColor(Color.BLACK);
		btnBack.setTextSize(15);
		btnBack.setPadding(0, 0, 0, 0);
		btnBack.setPressedBackground(DrawableRes.getNinePatchDrawable("btn_press.9.png"),
				DrawableRes.getNinePatchDrawable("btn.9.png"));

		headerLayout.addAlignedLeft(btnBack,
				DensityUtil2.dpToPx(context, 50),
				DensityUtil2.dpToPx(context, 32));

		headerLayout
				.addCentered(titleTxt);
		layout.addView(headerLayout, headerParams);

		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);

		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(infoLayout, params);

		// Cards are numbered from 1, so certs[0] is shown as item 1.
		for (int i = 0; i < certs.length; i++) {
			View certItem = createCertItem(context, certs[i], i + 1);
			infoLayout.addView(certItem, params);
		}

		layout.addView(scrollView, params);

		return layout;
	}

	/**
	 * Builds one padded card: a column with a background drawable holding six rows (index, issuer,
	 * subject, signature algorithm, validity, status), with a 2-pixel grey divider between each
	 * pair. Each row is an AlignLayout with its label on the left and its value on the right.
	 * Values are capped at BASE_WIDTH * 4, which is 200 dp, so a long name cannot take the whole
	 * row width.
	 */
	private static View createCertItem(Context context, X509Certificate cert, int index) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2);

		LinearLayout parent = new LinearLayout(context);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setPadding(SPACING_MEDIUM, SPACING_MEDIUM,
				SPACING_MEDIUM, SPACING_MEDIUM);

		LinearLayout dataHolder = new LinearLayout(context);
		dataHolder.setOrientation(LinearLayout.VERTICAL);
		Drawable background = DrawableRes.getNinePatchDrawable("list_bg.9.png");
		dataHolder.setBackgroundDrawable(background);

		AlignLayout noHolder = new AlignLayout(context);
		noHolder.setPadding(SPACING_LARGE, SPACING_LARGE, SPACING_LARGE,
				SPACING_LARGE);

		TextView noText = new TextView(context);
		// The index row shows the localized prefix followed by the 1-based number, e.g. the prefix
		// plus 3 for the third certificate.
		String indexText = StringRes.getString("prirarix_CertIndex_prefix", new Object[0]) + index;
		noText.setText(indexText);
		noText.setTextColor(Color.BLACK);

		noHolder.addAlignedLeft(noText);

		AlignLayout issuerHolder = new AlignLayout(context);
		issuerHolder.setPadding(SPACING_LARGE, SPACING_LARGE,
				SPACING_LARGE, SPACING_LARGE);

		TextView issuerTitle = new TextView(context);
		issuerTitle.setText(StringRes.getString("prirarix_CertInfo_issuer", new Object[0]));
		issuerTitle.setTextColor(Color.BLACK);


		TextView issuerName = new TextView(context);
		// Issuer and subject rows show whatever DnUtil.extractCommonName returns for the full DN
		// string.
		issuerName.setText(DnUtil.extractCommonName(cert.getIssuerDN().toString()) + " ");

		issuerName.setTextColor(Color.BLACK);
		issuerName.setMaxWidth(BASE_WIDTH * 4);

		issuerHolder.addAlignedLeft(issuerTitle);
		issuerHolder.addAlignedRight(issuerName);

		AlignLayout subjectHolder = new AlignLayout(context);
		subjectHolder.setPadding(SPACING_LARGE, SPACING_LARGE,
				SPACING_LARGE, SPACING_LARGE);

		TextView subjectTitle = new TextView(context);
		subjectTitle.setText(StringRes.getString("prirarix_CertInfo_subject", new Object[0]));
		subjectTitle.setTextColor(Color.BLACK);

		TextView subjectName = new TextView(context);
		subjectName.setText(DnUtil.extractCommonName(cert.getSubjectDN().toString()));
		subjectName.setTextColor(Color.BLACK);
		subjectName.setMaxWidth(BASE_WIDTH * 4);

		subjectHolder.addAlignedLeft(subjectTitle);
		subjectHolder.addAlignedRight(subjectName);

		AlignLayout algHolder = new AlignLayout(context);
		algHolder.setPadding(SPACING_LARGE, SPACING_LARGE,
				SPACING_LARGE, SPACING_LARGE);

		TextView algTitle = new TextView(context);
		algTitle.setText(StringRes.getString("prirarix_CertInfo_sigAlg", new Object[0]));
		algTitle.setTextColor(Color.BLACK);

		TextView algName = new TextView(context);
		algName.setText(algorithmName(cert));
		algName.setTextColor(Color.BLACK);
		algName.setMaxWidth(BASE_WIDTH * 4);

		algHolder.addAlignedLeft(algTitle);
		algHolder.addAlignedRight(algName);

		AlignLayout validityHolder = new AlignLayout(context);
		validityHolder.setPadding(SPACING_LARGE, SPACING_LARGE,
				SPACING_LARGE, SPACING_LARGE);

		TextView validityTitle = new TextView(context);
		validityTitle.setText(StringRes.getString("prirarix_CertInfo_validity", new Object[0]));
		validityTitle.setTextColor(Color.BLACK);

		TextView validityNameValue = new TextView(context);
		validityNameValue.setText(formatValidity(cert));
		validityNameValue.setTextColor(Color.BLACK);
		validityNameValue.setMaxWidth(BASE_WIDTH * 4);

		validityHolder.addAlignedLeft(validityTitle);
		validityHolder.addAlignedRight(validityNameValue);

		AlignLayout stateHolder = new AlignLayout(context);
		stateHolder.setPadding(SPACING_LARGE, SPACING_LARGE,
				SPACING_LARGE, SPACING_LARGE);

		TextView stateTitle = new TextView(context);
		stateTitle.setText(StringRes.getString("prirarix_CertInfo_status", new Object[0]));
		stateTitle.setTextColor(Color.BLACK);

		TextView stateNameValue = new TextView(context);
		stateNameValue.setText(statusText(cert));
		stateNameValue.setTextColor(Color.BLACK);
		// Only expired (-1) and not-yet-valid (1) certificates turn red. A certificate within 30
		// days of expiry (0) keeps black text, even though validityState tells that case apart.
		if (-1 == validityState(cert) || 1 == validityState(cert)) {
			stateNameValue.setTextColor(Color.RED);
		}
		stateNameValue.setMaxWidth(BASE_WIDTH * 4);

		stateHolder.addAlignedLeft(stateTitle);
		stateHolder.addAlignedRight(stateNameValue);

		ImageView line1 = new ImageView(context);
		line1.setBackgroundColor(0xFFDCDCDC);

		ImageView line2 = new ImageView(context);
		line2.setBackgroundColor(0xFFDCDCDC);

		ImageView line3 = new ImageView(context);
		line3.setBackgroundColor(0xFFDCDCDC);

		ImageView line4 = new ImageView(context);
		line4.setBackgroundColor(0xFFDCDCDC);

		ImageView line5 = new ImageView(context);
		line5.setBackgroundColor(0xFFDCDCDC);

		// Rows and dividers are added in on-screen order from top to bottom, and each divider sits
		// between the row before it and the row after it.
		dataHolder.setPadding(1, 0, 0, 0);
		dataHolder.addView(noHolder, params);
		dataHolder.addView(line1, lineParams);
		dataHolder.addView(issuerHolder, params);
		dataHolder.addView(line2, lineParams);
		dataHolder.addView(subjectHolder, params);
		dataHolder.addView(line3, lineParams);
		dataHolder.addView(algHolder, params);
		dataHolder.addView(line4, lineParams);
		dataHolder.addView(validityHolder, params);
		dataHolder.addView(line5, lineParams);
		dataHolder.addView(stateHolder, params);

		parent.addView(dataHolder);

		return parent;
	}

	/**
	 * Renders notBefore and notAfter as two eight-digit year-month-day stamps joined by a hyphen.
	 * It uses the device's default time zone, so a limit near midnight can show a different day
	 * than UTC would.
	 */
	private static String formatValidity(X509Certificate cert) {
		Date startDate = cert.getNotBefore();
		Date endDate = cert.getNotAfter();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(startDate) + "-" + sdf.format(endDate);
	}

	/**
	 * Classifies the certificate against the current clock. It returns -1 when now is at or past
	 * notAfter, 1 when now is at or before notBefore, 0 when the certificate is still valid with
	 * 30 days or less left, and 10 otherwise. Remaining time is cut to whole seconds before it is
	 * turned into days. For example, exactly 2,592,000 seconds left gives 30.0 days and returns 0,
	 * while 31 days left returns 10.
	 */
	private static int validityState(X509Certificate cert) {
		long now = System.currentTimeMillis();
		long notBeforeMillis = cert.getNotBefore().getTime();
		long notAfterMillis = cert.getNotAfter().getTime();
		if (((now - notAfterMillis) >= 0)) {
			return -1;
		} else if (((notBeforeMillis - now) >= 0)) {
			return 1;
		} else {
			long remainSecond = (notAfterMillis - now) / 1000;
			float remainDays = remainSecond / 3600.0f / 24;
			if (remainDays <= 30f) {
				return 0;
			}
		}

		return 10;
	}

	/**
	 * Maps validityState to a label: -1 gives expired and 1 gives not yet effective. Both 0 and 10
	 * fall back to the effective label, so a certificate nearing expiry is not marked in the text.
	 */
	private static String statusText(X509Certificate cert) {
		String stateText;
		int state = validityState(cert);
		stateText = StringRes.getString("prirarix_CertInfo_status_effective", new Object[0]);
		if (-1 == state) {
			stateText = StringRes.getString("prirarix_CertInfo_status_expired", new Object[0]);
		} else if (1 == state) {
			stateText = StringRes.getString("prirarix_CertInfo_status_not_effective", new Object[0]);
		}

		return stateText;
	}
	
	/**
	 * Reads only the subject common name. When it contains "@[" and the character right after that
	 * marker is "2", the result is SM2; otherwise it is RSA. For example, "user@[2x" gives SM2,
	 * while "user@[1x" or a name without the marker gives RSA.
	 */
	private static String algorithmName(X509Certificate cert) {
		String algorithmName = "RSA";
		String subjectDN = DnUtil.extractCommonName(cert.getSubjectDN().toString());
		int index = subjectDN.indexOf("@[");
		if (index != -1) {
			String algFlag = subjectDN.substring(index + 2, index + 3);
			if (algFlag.equals("2")) {
				algorithmName = "SM2";
			}
		}
		return algorithmName;
	}
}
