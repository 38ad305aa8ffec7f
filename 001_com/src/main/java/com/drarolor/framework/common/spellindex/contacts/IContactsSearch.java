package com.drarolor.framework.common.spellindex.contacts;

/***
 * 通讯录搜索接口
 * 
 */
public interface IContactsSearch {

	/***
	 * 根据条件搜索对应的号码信息
	 * 
	 * @param keyWord 搜索关键字
	 * @param filterRegex 号码过滤正则
	 * @return 搜索结果
	 */
	public com.drarolor.framework.common.spellindex.contacts.PhoneNumSearchResults searchPhone(
			String keyWord, String filterRegex);
	/***
	 * 开始创建索引
	 */
	public void startCreateIndex();
}
