package com.drarolor.framework.common.spellindex.repo;

/**
 * DefaultAddressBook stores space-separated record IDs as values and calls commit() after each
 * index() batch.
 */
public interface KeyValueStore {
	public void setNamespace(String name);
	public void commit();
	public String get(String key);
	public void put(String key, String value);
	public void remove(String key);
	public void removeAll();
}
