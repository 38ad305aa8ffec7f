package com.drarolor.framework.common.spellindex.repo;

import java.util.List;

/**
 * 中文通讯录索引接口。
 * 建立中文通讯录索引并提供根据中文字符串的模糊查找。
 * 
 */
public interface AddressBook {
	/**
	 * Empties the whole index, so a following index() call starts without earlier entries.
	 */
	public void clearIndex();

	/**
	 * 建立索引。被索引内容为一个列表的List，每个列表项是一个字符串数组。
	 * 记录的第一列被看作是主键（在查找时返回），称为record ID。
	 * 第二列参与索引的字符串，一般地会包含中文字符。
	 * @param records
	 */
	public void index(List<String[]> records);

	/**
	 * 设置索引所用的键值存储。
	 * @param kvStore
	 */
	public void init(KeyValueStore kvStore);

	/**
	 * 根据ID删除一个索引记录。
	 * @param recordID
	 */
	public void remove(String recordID);

	/**
	 * 执行查找 .<br>
	 * @param input
	 * @return 查找结果
	 */
	public SearchResult search(String input);

}
