/*
 * One page of branch marks together with the server message and current page number, kept as text.
 * fetchMarkPage returns it with all three fields null when the reply is empty.
 */
package com.ixdelor.model;

import java.util.ArrayList;

/**
 * 分支机构分页模型
 * 
 */
public final class BranchPage {

	private String msg;
	private String currPage;
	private ArrayList<BranchMark> marks;
	
	public final String getMsg() {
		return msg;
	}

	public final void setMsg(String msg) {
		this.msg = msg;
	}

	public final void setMarks(ArrayList<BranchMark> marks) {
		this.marks = marks;
	}

	public final String getCurrPage() {
		return currPage;
	}

	public final void setCurrPage(String currPage) {
		this.currPage = currPage;
	}

	public final ArrayList<BranchMark> getMarks() {
		return marks;
	}
}
