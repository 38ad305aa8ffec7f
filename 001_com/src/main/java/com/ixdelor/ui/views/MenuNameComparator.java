/*
 * Orders TreeNode objects by the initials PinyinUtil derives from each node's id, comparing them
 * with the default-locale Collator so the order follows that locale's rules. Any argument that is
 * not a TreeNode throws ClassCastException.
 */
package com.ixdelor.ui.views;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

import com.ixdelor.download.PinyinUtil;
import com.ixdelor.model.TreeNode;

/**
 * 按首字母排序
 *
 */
public class MenuNameComparator implements Comparator{
	private Collator collator;
	final MainPageManager owner;
	public MenuNameComparator(MainPageManager owner){
		this.owner = owner;
		collator = Collator.getInstance();
	}

	public int compare(Object lhs, Object rhs) {
		TreeNode en1 = (TreeNode) lhs;
		TreeNode en2 = (TreeNode) rhs;
		CollationKey key1 = collator.getCollationKey(PinyinUtil
				.getInitial(en1.id));
		CollationKey key2 = collator.getCollationKey(PinyinUtil
				.getInitial(en2.id));
		return key1.compareTo(key2);
	}
}
