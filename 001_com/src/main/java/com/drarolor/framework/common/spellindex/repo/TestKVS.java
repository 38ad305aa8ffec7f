/*
 * HashMap-backed KeyValueStore for TestAddressBook; setNamespace and commit do nothing, so writes
 * are visible at once, and get returns null for missing keys.
 */
package com.drarolor.framework.common.spellindex.repo;

import java.util.HashMap;

class TestKVS implements KeyValueStore {
	HashMap<String, String> map = new HashMap<String, String>();

	public void setNamespace(String name) {
	}

	public void commit() {
	}

	public String get(String key) {
		return map.get(key);
	}

	public void put(String key, String value) {
		map.put(key, value);
	}
	@Override
	public String toString() {
		return map.toString();
	}
	@Override
	public void remove(String key) {
		map.remove(key);
	}
	@Override
	public void removeAll() {
	}
}
