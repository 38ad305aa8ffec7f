/*
 * Holds one phone entry: contact and phone IDs, name, number, picture, a selection flag and
 * message text. The search classes shown fill only name and number.
 */
package com.drarolor.framework.common.spellindex.contacts;

import android.graphics.Bitmap;

/***
 * 电话号码实体
 * 
 * 
 */

public class PhoneInfoEntity {
	/*** 联系人ID ***/
	private String contactId;
	/*** 联系人名称 **/
	private String name;
	/** 电话ID ***/
	private String phoneId;
	/*** 手机号码 **/
	private String phoneNum;
	/*** 联系人图片 **/
	private Bitmap img;
	/*** 是否选中  **/
	private boolean select;
	/** 发送短信内容**/
	private String smsContent;
	/**
	 * Every field starts null except select, which starts false, until a setter runs.
	 */
	public PhoneInfoEntity() {
	}

	public String getContactId() {
		return contactId;
	}

	public Bitmap getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public boolean isSelect() {
		return select;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	/**
	 * Set by searchPhone to the display name of the last phone row read for the contact.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

}
