package com.ixdelor.download;

import com.ixdelor.model.TreeNode;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public final class PinyinSortComparator implements Comparator {

    @Override
	public final int compare(Object o1, Object o2) {
        TreeNode first = (TreeNode)o1;
        TreeNode second = (TreeNode)o2;
        // Equal tips compare as equal; otherwise tip "@" sorts before the other node and "#" after
        // it; any other tips compare as plain strings.
        if(first.tip.equals(second.tip))
            return 0;
        if(first.tip.equals("@") || second.tip.equals("#"))
            return -1;
        if(first.tip.equals("#") || second.tip.equals("@"))
            return 1;
        else
            return first.tip.compareTo(second.tip);
    }

}
