/*
 * One message-box entry with public fields plus a private read flag. The boolean read and the
 * readStatus string are separate, and this class does not keep them in step; toString omits time
 * and read.
 */
package com.ixdelor.model;

import com.ixdelor.ui.specialwidget.newbox.slideviewdemo.SlideView;

public final class NewBoxBean {
	
	public String msgId;
	public String title;
	public String readStatus;
	public String content;
	public String time;
	
	private boolean read;
	
	public String onclick;
	public SlideView slideView;
	
	public final void setRead(boolean read) {
		this.read = read;
	}
	
	public final boolean isRead() {
		return read;
	}
	
	@Override
	public final String toString() {
		return "NewBoxBean "
				+ "[msgId=" + msgId
				+ ", title=" + title
				+ ", readStatus=" + readStatus
				+ ", content=" + content
				+ ", onclick" + onclick
				+ "]";
	}
}
