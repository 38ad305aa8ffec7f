/*
 * Holds one address-book contact: a phone number, a display name and a sort letter. It is built
 * from a JSON object and used by the address-list adapter for display, filtering and sorting.
 */
package com.ixdelor.ui.specialwidget.addresslist.bean;

import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @category 此类用来获得通讯录联系人实体类
 * 
 */
public class AddressListInfos {

	// Contact mobile number
	private String addressPhoneNumber;
	// Contact nickname
	private String addressPhoneName;
	
	public static final String KEY_PHONE_NUMBER = "mobileNo";
	public static final String KEY_PHONE_NAME = "addressPhoneName";
	
	// The first letter of the name
	public String letter;
	
	// Input address book information into the AddressListInfos object
	public AddressListInfos(JSONObject jo) {
		// A missing "mobileNo" leaves the number null, while a missing name becomes "". A
		// JSONException is only logged, keeping whatever was read before it.
		try {
			if (jo.has(KEY_PHONE_NUMBER)) {
				addressPhoneNumber = jo.getString(KEY_PHONE_NUMBER).trim();
			}
			
			if (jo.has(KEY_PHONE_NAME)) {
				addressPhoneName = jo.getString(KEY_PHONE_NAME).trim();
			} else {
				addressPhoneName = "";
			}
		} catch (JSONException e) {
			Utils.printException(e);
		}
	}

	public String getAddressPhoneName() {
		return addressPhoneName;
	}

	public String getAddressPhoneNumber() {
		return addressPhoneNumber;
	}

	public String getLetter() {
		return letter;
	}

	public void setAddressPhoneName(String addressPhoneName) {
		this.addressPhoneName = addressPhoneName;
	}

	public void setAddressPhoneNumber(String addressPhoneNumber) {
		this.addressPhoneNumber = addressPhoneNumber;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	@Override
	public String toString() {
		return "AddressListInfos [addressPhoneNumber=" + addressPhoneNumber
				+ ", addressPhoneName=" + addressPhoneName + ", letter="
				+ letter + "]";
	}

}
