/*
 * Runs the same search and index flow as ContactsSearch, but against the legacy Contacts.People
 * provider, with fixed column names in place of reflected ContactsContract fields. It opens the
 * same SharedPreferences name, so both classes read and rebuild one shared index. searchPhone maps
 * index hit IDs to names and numbers, dropping duplicates and numbers that fail a full regex
 * match. startCreateIndex clears the store and rebuilds it on a low-priority thread.
 */
package com.drarolor.framework.common.spellindex.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

import com.drarolor.framework.common.spellindex.repo.DefaultAddressBook;
import com.drarolor.framework.common.spellindex.repo.KeyValueStore;
import com.drarolor.framework.common.spellindex.repo.SearchResult;
import com.drarolor.framework.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 通讯录搜索类
 * 
 */
public class ContactsSearchOld implements IContactsSearch {
	private static final String TAG = "ContactsSearch";
	/**
	 * Holds the single instance; the Context from the first getInstance call is kept for all later
	 * use.
	 */
	private static IContactsSearch cs = null;
	Context context = null;
	DefaultAddressBook addressBook = null;
	private KeyValueStore store = null;

	private ContactsSearchOld(Context context) {
		this.context = context;
		addressBook = new DefaultAddressBook();
		store = new ContactsIndexHandle(context,
				"share_contacts_index_lump");
		addressBook.init(store);

	}

	public static IContactsSearch getInstance(Context context) {
		if (cs == null) {
			cs = new ContactsSearchOld(context);
		}
		return cs;
	}
 
	@Override
	public PhoneNumSearchResults searchPhone(String keyWord, String filterRegex) {
		PhoneNumSearchResults result = new PhoneNumSearchResults();
		Pattern pattern = null;
		// A null, empty or invalid regex leaves pattern null and turns filtering off.
		if (filterRegex != null && filterRegex.length() > 0) {

			try {
				pattern = Pattern.compile(filterRegex);
			} catch (Exception e) {
				// 正则无效时不做号码过滤
			}
		}
		 
		List<PhoneInfoEntity> phones;
		// Any exception below is caught and the result is returned without phones set, so
		// getPhones returns null.
		try {
			 
			SearchResult searchResult = addressBook.search(keyWord);
			boolean accurate = searchResult.isAccurate();
			result.setAccurate(accurate);
			ContentResolver resolver = context.getContentResolver();
			phones = new ArrayList<PhoneInfoEntity>();
			for (String hitId : searchResult.getHitIds()) {
				// Each hit ID is matched against the _id column, so hit ID 42 gives the selection
				// "_id = 42".
				Cursor cursor = resolver.query(Contacts.People.CONTENT_URI,
						null, "_id = " + hitId, null, null);
				try {
				String name = "";
				String phoneNum = "";
				/*
				 * 使用set保存查询到的号码，不做排序处理
				 */
				Set<String> set = new HashSet<String>();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Each row overwrites name, so the last row's display name is used for
						// every entry of this hit.
						name = cursor.getString(cursor
								.getColumnIndex("display_name"));
						phoneNum = cursor.getString(cursor
								.getColumnIndex("number"));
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
								// Only whole-number matches pass: with regex \d{5}, 12345 is kept
								// and 123456 is not.
								if (pattern.matcher(phoneNum).matches()) {
									set.add(phoneNum);
									Log.d(TAG, "1找到联系人信息 姓名:" + name
											+ ",号码:" + phoneNum);
								}
							} catch (Exception e) {
								// If matching throws, the number is kept unfiltered.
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
					// Entries are made only when some row gave a non-empty name.
					for (String phonenum : set) {
						PhoneInfoEntity phone = new PhoneInfoEntity();
						phone.setName(name);
						phone.setPhoneNum(phonenum);
						phones.add(phone);

					}
				}
				} finally {
				// Closed in finally, so the cursor is released even when a row read throws.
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
		// Cleared on the calling thread before the rebuild starts.
		store.removeAll();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Cursor cursor = context.getContentResolver().query(
							Contacts.People.CONTENT_URI, null, null, null, null);

					long start = 0;
					long elapsedMillis = 0;
					List<String[]> materials = new ArrayList<String[]>();
					while (cursor.moveToNext()) {
						int _idIndex = cursor.getColumnIndex("_id");
						String id = cursor.getString(_idIndex);
						int nameColumn = cursor.getColumnIndex("display_name");
						String contactName = cursor.getString(nameColumn);
						// The timed span covers only the list append.
						start = System.currentTimeMillis();
						materials.add(new String[] { id, contactName });
						elapsedMillis = System.currentTimeMillis() - start;
						Log.d(TAG, "增加联系人ID:" + id + ",名称:"
								+ contactName + ",读取联系人总共消耗:" + elapsedMillis + "毫秒时间");

					}
					// All rows are indexed together in one call after the cursor is read.
					addressBook.index(materials);
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Lowest priority; the method returns before indexing finishes.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

}
