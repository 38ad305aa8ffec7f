/*
 * Receives the city TreeNode that was tapped in a group's grid.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.model.TreeNode;

public interface CityItemCallback {
	public abstract void cityItemClick(TreeNode city);
}
