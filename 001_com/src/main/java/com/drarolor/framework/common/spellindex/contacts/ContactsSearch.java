/*
 * Finds phone numbers for contacts whose names match a keyword, using a spell index kept by
 * DefaultAddressBook in a SharedPreferences store. startCreateIndex clears that store and rebuilds
 * it on a background thread from the system contacts list, pairing each contact ID with its
 * display name. searchPhone asks the index for hit IDs, then queries the phone table once per ID
 * through reflection. It drops duplicate numbers and can keep only numbers that fully match a
 * regex. One instance is shared through getInstance.
 */
package com.drarolor.framework.common.spellindex.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.drarolor.framework.common.spellindex.repo.DefaultAddressBook;
import com.drarolor.framework.common.spellindex.repo.KeyValueStore;
import com.drarolor.framework.common.spellindex.repo.SearchResult;
import com.drarolor.framework.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 通讯录搜索类
 * 
 */
public class ContactsSearch implements IContactsSearch {
	private static final String TAG = "ContactsSearch";
	/**
	 * Holds the single instance; the Context given on the first getInstance call is the one kept
	 * for all later searches and rebuilds.
	 */
	private static IContactsSearch cs = null;
	Context context = null;
	DefaultAddressBook addressBook = null;
	private KeyValueStore store = null;

	private ContactsSearch(Context context) {
		this.context = context;
		addressBook = new DefaultAddressBook();
		store = new ContactsIndexHandle(context,
				"share_contacts_index_lump");
		addressBook.init(store);

	}

	public static IContactsSearch getInstance(Context context) {
		if (cs == null) {
			cs = new ContactsSearch(context);
		}
		return cs;
	}

	@Override
	public PhoneNumSearchResults searchPhone(String keyWord, String filterRegex) {
		PhoneNumSearchResults result = new PhoneNumSearchResults();
		Pattern pattern = null;
		// A null, empty or invalid regex leaves pattern null, which turns filtering off instead of
		// failing the search.
		if (filterRegex != null && filterRegex.length() > 0) {

			try {
				pattern = Pattern.compile(filterRegex);
			} catch (Exception e) {
				// 正则无效时不做号码过滤
			}
		}
		List<PhoneInfoEntity> phones;
		// Any exception from here on, including a failed reflection lookup, is caught below and
		// the result is returned without setPhones having run, so getPhones returns null.
		try {
			// 通过反射访问联系人电话表,任何异常都直接返回当前结果
			Class<?> phoneClass = Class
					.forName("android.provider.ContactsContract$CommonDataKinds$Phone");

			SearchResult searchResult = addressBook.search(keyWord);
			boolean accurate = searchResult.isAccurate();
			result.setAccurate(accurate);
			ContentResolver resolver = context.getContentResolver();
			phones = new ArrayList<PhoneInfoEntity>();
			for (String hitId : searchResult.getHitIds()) {

				Field contentUriField = phoneClass.getField("CONTENT_URI");
				Field contactIdField = phoneClass.getField("CONTACT_ID");
				Field displayNameField = phoneClass.getField("DISPLAY_NAME");
				Field numberField = phoneClass.getField("NUMBER");
				// The selection is the CONTACT_ID column name, then " = ", then the hit ID, so hit
				// ID 42 selects the phone rows of contact 42.
				Cursor cursor = resolver.query(
						(Uri) contentUriField.get(phoneClass), null,
						contactIdField.get(phoneClass).toString()  + " = " + hitId, null,
						null);
				try {
				String name = "";
				/*
				 * 使用set保存查询到的号码，不做排序处理
				 */
				Set<String> set = new HashSet<String>();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// name is overwritten on every row, so all entries for this hit carry the
						// display name from the last row read.
						name = cursor.getString(cursor
								.getColumnIndex(displayNameField.get(phoneClass).toString()));
						String phoneNum = cursor.getString(cursor
								.getColumnIndex(numberField.get(phoneClass).toString()));
						// A number already kept is skipped before the regex check.
						boolean hasSame = false;
						for (String hasExist : set) {
							if (hasExist.equals(phoneNum)) {
								hasSame = true;
								break;
							}
						}
						if (hasSame) {
							continue;
						}
						if (pattern != null) {

							try {
								// matches() needs the whole number to match: with regex \d{5},
								// 12345 is kept but 123456 is dropped.
								if (pattern.matcher(phoneNum).matches()) {
									set.add(phoneNum);
									Log.d(TAG, "1找到联系人信息 姓名:" + name
											+ ",号码:" + phoneNum);
								}
							} catch (Exception e) {
								// If matching itself throws, the number is kept unfiltered.
								set.add(phoneNum);
								Log.d(TAG, "2找到联系人信息 姓名:" + name
										+ ",号码:" + phoneNum);
							}
						} else {
							set.add(phoneNum);
							Log.d(TAG, "3找到联系人信息 姓名:" + name + ",号码:"
									+ phoneNum);
						}
					}
				}
				/*
				 * 取到联系人名称时,为每个号码生成一条结果
				 */

				if (name.length() > 0) {
					// Entries are built only when some row gave a non-empty name; a null cursor or
					// no rows adds nothing for this hit.
					for (String phoneNum : set) {
						PhoneInfoEntity phone = new PhoneInfoEntity();
						phone.setName(name);
						phone.setPhoneNum(phoneNum);
						phones.add(phone);

					}
				}
				} finally {
					// Closed in finally, so the cursor is released even when a reflected field or
					// a row read throws.
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}

			}
			result.setPhones(phones);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void startCreateIndex() {
		// The old index is cleared at once, on the calling thread, before the rebuild thread
		// starts.
		store.removeAll();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Class<?> contactsClass = Class
							.forName("android.provider.ContactsContract$Contacts");
					Field contentUriField = contactsClass
							.getField("CONTENT_URI");
					Cursor cursor = context.getContentResolver().query(
							(Uri) contentUriField.get(contactsClass), null,
							null, null, null);

					long start = 0;
					long elapsedMillis = 0;
					// Each element is a two-item array holding the contact ID and the display
					// name, in the form handed to addressBook.index.
					List<String[]> materials = new ArrayList<String[]>();
					while (cursor.moveToNext()) {
						Field idField = contactsClass.getField("_ID");
						int _idIndex = cursor.getColumnIndex(idField.get(contactsClass).toString());
						String id = cursor.getString(_idIndex);
						Field displayNameField = contactsClass
								.getField("DISPLAY_NAME");
						int nameColumn = cursor.getColumnIndex(displayNameField.get(contactsClass).toString());
						String contactName = cursor.getString(nameColumn);
						// The timed span covers only the list append, not the cursor reads.
						start = System.currentTimeMillis();
						materials.add(new String[] { id, contactName });
						elapsedMillis = System.currentTimeMillis() - start;
						Log.d(TAG, "增加联系人ID:" + id + ",名称:"
								+ contactName + ",读取联系人总共消耗:" + elapsedMillis + "毫秒时间");

					}
					// The whole list is indexed in one call, after every row has been read.
					addressBook.index(materials);
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Runs at the lowest priority, and startCreateIndex returns before indexing is done.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

}
