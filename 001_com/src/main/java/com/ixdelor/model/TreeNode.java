/*
 * Tree node with public fields; children is null until assigned, so code walking the tree must
 * check it.
 */
package com.ixdelor.model;

import java.util.List;

public final class TreeNode {
	
	//节点id
	public String id;
	
	//节点类型
	public int type;
	
	public String code;
	
	//图标
	public String icon;
	
	//URL
	public String url;
	
	public int order;
	
	public String label;
	
	//提示文字
	public String tip;
	
	public String name;
	
	public int level;
	
	//节点孩子集合
	public List<TreeNode> children;
	
}
