/*
 * Bridges the system contacts provider to a web page. add writes a raw contact plus name, mobile
 * phone and work email rows, and returns the new raw contact id. delete finds a raw contact by a
 * display name built from the name parts, then removes selected rows or all of its data rows. open
 * launches the contacts app, reads every contact's name, phones, emails and first street address,
 * and hands them to a page callback as a JavaScript array of Persion objects built with toJsString
 * literals.
 */
package com.zalnolia.tools.ui.jsfunction;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.zalnolia.tools.ui.LPWebView;
import com.zalnolia.tools.utils.Utils;

public class EmpContact {
	final String UNKNOWN_ERROR = "1";
	final String OPEN_FAIL_ERROR = "2";
	final String ADD_FAIL_ERROR = "3";
	final String DEL_FAIL_ERROR = "4";

	public EmpContact() {
	}

	/**
	 * 添加联系人记录.
	 * 
	 * @param name
	 *            联系人的真实姓名.
	 * @param nickName
	 *            联系人的昵称.
	 * @param familyName
	 *            联系人的姓氏.
	 * @param phoneNumber
	 *            联系人的手机号码.
	 * @param email
	 *            联系人邮箱.
	 * @param description
	 *            联系人的备注.
	 * @return 新增加联系人记录的索引.
	 */
	public long add(String name, String nickName, String familyName, String phoneNumber, String email,
			String description) {
		ContentValues values = new ContentValues();
		// An empty insert creates the raw contact, and its id is parsed from the returned URI so
		// that each data row can point at it.
		Uri rawContactUri = Utils.getActivity().getContentResolver().insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		// The values object is reused, so it is cleared before every row; otherwise one mimetype's
		// columns would leak into the next insert.
		values.clear();

		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.GIVEN_NAME, name);
		values.put(StructuredName.MIDDLE_NAME, nickName);
		values.put(StructuredName.FAMILY_NAME, familyName);
		values.put(StructuredName.PREFIX, description);

		Utils.getActivity().getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();

		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phoneNumber);
		// The type is mobile, which is the type delete filters phone rows on.
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);

		Utils.getActivity().getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();

		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA, email);
		// The type is work, which is the type delete filters email rows on.
		values.put(Email.TYPE, Email.TYPE_WORK);

		Utils.getActivity().getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();

		// Returns the raw contact id, not a data row id.
		return rawContactId;

	}

	/**
	 * 删除指定的联系人.
	 * 
	 * @param activity
	 *            依赖的上下文.
	 * @param name
	 *            联系人的真实姓名.
	 * @param nickName
	 *            联系人的昵称.
	 * @param familyName
	 *            联系人的姓氏.
	 * @param phoneNumber
	 *            联系人的手机号码.
	 * @param email
	 *            联系人邮箱.
	 * @param description
	 *            联系人的备注.
	 */
	public void delete(Activity activity, String name, String nickName, String familyName, String phoneNumber,
			String email, String description) {
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver contentResolver = activity.getContentResolver();
		// Matches display_name against name + nickName + familyName with nulls treated as empty,
		// so "Wei", null, "Li" looks for "WeiLi". Phone._ID is the plain _id column, so this reads
		// the raw contact id.
		Cursor cursor = contentResolver.query(uri, new String[] { ContactsContract.CommonDataKinds.Phone._ID },
				"display_name=?", new String[] { (name == null ? "" : name).concat(nickName == null ? "" : nickName)
						.concat(familyName == null ? "" : familyName) }, null);
		// Stays 0 when no raw contact matches.
		int contactId = 0;
		if (cursor.moveToFirst()) {
			contactId = cursor.getInt(0);
		}

		// If any of name, nickName, familyName, phoneNumber or description is null or empty, only
		// the row types for the non-null fields are deleted; otherwise everything is removed.
		// email is not part of this check.
		if (name == null || name.equals("") || nickName == null || nickName.equals("") || familyName == null
				|| familyName.equals("") || phoneNumber == null || phoneNumber.equals("") || description == null
				|| description.equals("")) {
			ContentValues phonevalues = new ContentValues();

			if (name != null) {
				phonevalues.put(StructuredName.GIVEN_NAME, name);
				// name, nickName, familyName and description each delete the same structured-name
				// row, so any one of them removes the whole name row.
				Utils.getActivity()
						.getContentResolver()
						.delete(
								ContactsContract.Data.CONTENT_URI,
								" raw_contact_id=? and mimetype=?",
								new String[] { new StringBuilder(String.valueOf(contactId)).toString(),
										StructuredName.CONTENT_ITEM_TYPE });
				phonevalues.clear();
			}

			if (nickName != null) {
				phonevalues.put(StructuredName.MIDDLE_NAME, nickName);
				Utils.getActivity()
						.getContentResolver()
						.delete(
								ContactsContract.Data.CONTENT_URI,
								" raw_contact_id=? and mimetype=?",
								new String[] { new StringBuilder(String.valueOf(contactId)).toString(),
										StructuredName.CONTENT_ITEM_TYPE });
				phonevalues.clear();
			}

			if (familyName != null) {
				phonevalues.put(StructuredName.FAMILY_NAME, familyName);
				Utils.getActivity()
						.getContentResolver()
						.delete(
								ContactsContract.Data.CONTENT_URI,
								" raw_contact_id=? and mimetype=?",
								new String[] { new StringBuilder(String.valueOf(contactId)).toString(),
										StructuredName.CONTENT_ITEM_TYPE });
				phonevalues.clear();
			}

			if (phoneNumber != null) {
				phonevalues.put(Phone.NUMBER, phoneNumber);
				// Removes only mobile numbers; data2 holds the phone type.
				Utils.getActivity()
						.getContentResolver()
						.delete(
								ContactsContract.Data.CONTENT_URI,
								" raw_contact_id=? and mimetype=? and data2=?",
								new String[] { new StringBuilder(String.valueOf(contactId)).toString(),
										Phone.CONTENT_ITEM_TYPE, Phone.TYPE_MOBILE + "" });
				phonevalues.clear();
			}

			if (email != null) {
				phonevalues.put(Email.DATA, email);
				// Removes only work emails; data2 holds the email type here too.
				Utils.getActivity()
						.getContentResolver()
						.delete(
								ContactsContract.Data.CONTENT_URI,
								" raw_contact_id=? and mimetype=? and data2=?",
								new String[] { new StringBuilder(String.valueOf(contactId)).toString(),
										Email.CONTENT_ITEM_TYPE, Email.TYPE_WORK + "" });
				phonevalues.clear();
			}
			if (description != null) {
				phonevalues.put(StructuredName.PREFIX, description);
				Utils.getActivity()
						.getContentResolver()
						.delete(
								ContactsContract.Data.CONTENT_URI,
								" raw_contact_id=? and mimetype=?",
								new String[] { new StringBuilder(String.valueOf(contactId)).toString(),
										StructuredName.CONTENT_ITEM_TYPE });
				phonevalues.clear();
			}
		} else {
			// When every checked field is filled, all data rows of the matched raw contact are
			// deleted, while its raw_contacts row is left in place.
			if (cursor.moveToFirst()) {

				contactId = cursor.getInt(0);
				uri = Uri.parse("content://com.android.contacts/data");

				contentResolver.delete(uri, "raw_contact_id=?", new String[] { contactId + "" });

			}
		}
		cursor.close();
	}

	/**
	 * 打开联系人列表.
	 * 
	 * @param activity
	 *            依赖的上下文.
	 * @param webView
	 *            WebView对象.
	 * @param callbackName
	 *            回调函数.
	 */
	public void open(Activity activity, LPWebView.MyLPWebView webView, String callbackName) {
		// Launches the contacts app and then builds the list separately, without waiting for any
		// choice the user makes there.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("content://contacts/people"));
		Utils.getActivity().startActivity(intent);
		ContentResolver cr = activity.getContentResolver();
		Cursor cursors = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		Cursor phones = null;
		Cursor emails = null;
		Cursor postals = null;
		Cursor stdCursor = null;
		String uid = "";
		String nameString = "";
		String nickString = "";
		String fullName = "";
		String phoneString = "";
		String emailString = "";
		String strJS = "var addressbook = new Array();";
		// For each contact, reads its name row, all of its phones and emails, and its first postal
		// street, then appends one array entry.
		while (cursors.moveToNext()) {
			uid = cursors.getString(cursors.getColumnIndex(ContactsContract.Contacts._ID));
			nameString = "";
			nickString = "";
			fullName = "";
			phoneString = "";
			emailString = "";

			// Fetches the structured-name row for this contact id by combining the contact id with
			// the name mimetype.
			stdCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {

			ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
					ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
					ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME },
					ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='"
							+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
					new String[] { uid }, null);

			// With no name row the three parts stay empty strings. A null column value reaches
			// toJsString as null and becomes a JavaScript null.
			if (stdCursor.moveToFirst()) {
				nameString = stdCursor.getString(stdCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
				nickString = stdCursor.getString(stdCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
				fullName = stdCursor.getString(stdCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

			}
			cursors.getString(cursors.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + uid, null, null);

			// Phones are joined with a trailing semicolon each, so two numbers give "123;456;".
			while (phones.moveToNext()) {
				phoneString = phoneString.concat(
						phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))
						.concat(";");
			}

			emails = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + uid, null, null);
			// The email column index is looked up only when there are rows to read.
			int emailDataColumn = 0;
			if (emails.getCount() > 0) {
				emailDataColumn = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
			}
			while (emails.moveToNext()) {
				emailString = emailString.concat(emails.getString(emailDataColumn)).concat(";");
			}

			postals = activity.getContentResolver().query(
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + uid, null, null);

			String postalDataColumn = "";
			// Only the street of the first postal address is used.
			if (postals.moveToFirst()) {
				postalDataColumn = postals.getString(
						postals.getColumnIndex(StructuredPostal.STREET));
			}

			String address = postalDataColumn;
			stdCursor.close();
			phones.close();
			emails.close();
			postals.close();
			// The entry index is the contacts cursor's 0-based position. The page must define a
			// Persion constructor taking six arguments.
			strJS = strJS.concat(" addressbook[").concat(String.valueOf(cursors.getPosition())).concat("] = new Persion (")
					.concat(toJsString(nameString)).concat(", ").concat(toJsString(nickString)).concat(", ")
					.concat(toJsString(fullName)).concat(", ").concat(toJsString(phoneString)).concat(", ")
					.concat(toJsString(emailString)).concat(", ").concat(toJsString(address)).concat("); ");

		}

		// The callback receives the array, which is empty when there are no contacts.
		strJS = strJS.concat(callbackName).concat("(addressbook);");
		webView.loadUrl("javascript:" + strJS);
		if (postals != null)
			postals.close();
		cursors.close();
	}

	private static String toJsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Control characters, quotes and backslash would end or corrupt the literal, and
			// U+2028 and U+2029 are line terminators in older JavaScript string literals. Angle
			// brackets, ampersand and percent are escaped as well, so they reach the page only as
			// string data.
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '%'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
		return sb.toString();
	}

}
