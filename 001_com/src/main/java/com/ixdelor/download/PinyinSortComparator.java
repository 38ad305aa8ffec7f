package com.ixdelor.download;

import com.ixdelor.model.TreeNode;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public final class PinyinSortComparator implements Comparator {

    @Override
	public final int compare(Object obj, Object obj2) {
        TreeNode treenode = (TreeNode)obj;
        TreeNode treenode2 = (TreeNode)obj2;
        // Equal tips compare as equal; otherwise tip "@" sorts before the other node and "#" after
        // it; any other tips compare as plain strings.
        if(treenode.tip.equals(treenode2.tip))
            return 0;
        if(treenode.tip.equals("@") || treenode2.tip.equals("#"))
            return -1;
        if(treenode.tip.equals("#") || treenode2.tip.equals("@"))
            return 1;
        else
            return treenode.tip.compareTo(treenode2.tip);
    }

}
