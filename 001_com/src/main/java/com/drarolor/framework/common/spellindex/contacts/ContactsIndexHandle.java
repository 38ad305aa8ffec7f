/*
 * Backs the spell index's KeyValueStore with an Android SharedPreferences file opened in private
 * mode. put only stages a value on the shared editor, so callers must call commit afterwards to
 * save it, while remove and removeAll commit at once.
 */
package com.drarolor.framework.common.spellindex.contacts;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarolor.framework.common.spellindex.repo.KeyValueStore;

public class ContactsIndexHandle implements KeyValueStore {

	private SharedPreferences share;
	private android.content.SharedPreferences.Editor share_editor;
	private Context context;
	public ContactsIndexHandle(Context context,String name) {
		this.context = context;
		setNamespace(name);
	}

	@Override
	public void commit() {

		share_editor.commit();
	}

	@Override
	public String get(String key) {

		// A missing key yields an empty string rather than null.
		return share.getString(key, "");
	}

	@Override
	public void put(String key, String value) {
		share_editor.putString(key, value);

	}

	@Override
	public void remove(String key) {
		share_editor.remove(key);
		share_editor.commit();
	}

	@Override
	public void removeAll() {
		share_editor.clear();
		share_editor.commit();
	}
	@Override
	public void setNamespace(String name) {
		// A null or empty name falls back to the same file name the search classes pass. Switching
		// namespaces replaces the editor, so puts still uncommitted on the old one are not
		// applied.
		if (name==null||"".equals(name)) {
			name = "share_contacts_index_lump";
		}
		share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		share_editor = share.edit();

	}

}
