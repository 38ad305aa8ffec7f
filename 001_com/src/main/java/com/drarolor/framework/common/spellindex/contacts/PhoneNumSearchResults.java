/*
 * Carries searchPhone's output: the phone entries found and the accuracy flag from the index
 * search. phones stays null if searchPhone failed before setPhones.
 */
package com.drarolor.framework.common.spellindex.contacts;

import java.util.List;

/***
 * ContactsSearch返回结果类
 * 
 */
public class PhoneNumSearchResults {
	/** 搜索得到的号码数据 **/
	private List<PhoneInfoEntity> phones;
	/** 是否精确 **/
	private boolean accurate;

	public List<PhoneInfoEntity> getPhones() {
		return phones;
	}

	public boolean isAccurate() {
		return accurate;
	}

	public void setAccurate(boolean accurate) {
		this.accurate = accurate;
	}

	public void setPhones(List<PhoneInfoEntity> phones) {
		this.phones = phones;
	}

}
