/*
 * Registers NFC dispatch for IsoDep, NfcV and NfcF tags and hands a discovered tag to
 * CardReadHelper over an IsoDepChannel. Every entry point needs IsoDep. For a tag without it,
 * readCard returns null, sendCommand returns -1 and the other two return "99", all without
 * contacting the card.
 */
package com.lannenex.card;

import android.content.IntentFilter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;
import android.util.Log;

public final class CardManager {
	public static IntentFilter[] intentFilters;
	public static String[][] techLists;

	static {
		try {
			// Each inner array is a separate alternative, so a tag that supports any one of these
			// techs matches.
			techLists = new String[][]{new String[]{IsoDep.class.getName()}, new String[]{NfcV.class.getName()},
					new String[]{NfcF.class.getName()}};
			intentFilters = new IntentFilter[]{new IntentFilter("android.nfc.action.TECH_DISCOVERED", "*/*")};
		} catch (Exception e) {
			StringBuilder append = new StringBuilder(String.valueOf(IsoDep.class.getName())).append(NfcV.class
					.getName());
			append = append.append(NfcF.class.getName());
			Log.e("CardManager", append.toString(), e);
		}
	}

	public static String readCard(Parcelable tag) {
		// IsoDep.get yields null when the tag lacks IsoDep, which selects the fallback value
		// below.
		IsoDep isoDep = IsoDep.get((Tag) tag);
		return isoDep != null ? CardReadHelper.readCard(new IsoDepChannel(isoDep)) : null;
	}

	public static String readCardWithCommand(Parcelable tag, String command) {
		IsoDep isoDep = IsoDep.get((Tag) tag);
		return isoDep != null ? CardReadHelper.readCardWithCommand(new IsoDepChannel(isoDep), command) : "99";
	}

	public static int sendCommand(Parcelable tag, String command) {
		IsoDep isoDep = IsoDep.get((Tag) tag);
		return isoDep != null ? CardReadHelper.sendCommand(new IsoDepChannel(isoDep), command) : -1;
	}

	public static String readCardDefault(Parcelable tag) {
		IsoDep isoDep = IsoDep.get((Tag) tag);
		return isoDep != null ? CardReadHelper.readCardDefault(new IsoDepChannel(isoDep)) : "99";
	}
}
