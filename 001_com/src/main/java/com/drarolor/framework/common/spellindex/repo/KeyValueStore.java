package com.drarolor.framework.common.spellindex.repo;

/**
 * DefaultAddressBook stores space-separated record IDs (and, under '^' + ID, a record's name) as
 * values and calls commit() after each index() and remove().
 */
public interface KeyValueStore {
	public void setNamespace(String name);
	public void commit();
	public String get(String key);
	public void put(String key, String value);
	public void remove(String key);
	public void removeAll();
}
