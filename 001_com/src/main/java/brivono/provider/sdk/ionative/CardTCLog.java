/*
 * Holds one transaction-log record as raw byte arrays, with getters and setters and a conversion
 * of the two-byte counter to and from an int. Native getTCLogs calls return arrays of these
 * Serializable records.
 */
package brivono.provider.sdk.ionative;

import java.io.Serializable;

public class CardTCLog implements Serializable{
	/**
	 * 交易日志的序列化
	 */
	private static final long serialVersionUID = 3341713731996290867L;

	byte[] abDate; // 交易日期

	byte[] abTime; // 交易时间

	byte[] abOtherAmount; // 现金返还金额

	byte[] abAuthAmount; // 交易金额

	byte[] abCountryCode; // 交易国家代码

	byte[] abCurrencyCode; // 交易货币代码

	byte[] abMerchantName; // 商户名称

	byte[] abTransType; // 交易类型

	byte[] abATC; // 交易计数器

	public byte[] getAbATC() {
		return abATC;
	}

	public byte[] getAbAuthAmount() {
		return abAuthAmount;
	}

	public byte[] getAbCountryCode() {
		return abCountryCode;
	}

	public byte[] getAbCurrencyCode() {
		return abCurrencyCode;
	}

	public byte[] getAbDate() {
		return abDate;
	}

	public byte[] getAbMerchantName() {
		return abMerchantName;
	}

	public byte[] getAbOtherAmount() {
		return abOtherAmount;
	}

	public byte[] getAbTime() {
		return abTime;
	}

	public byte[] getAbTransType() {
		return abTransType;
	}

	public int getIntATC() {
		int result = 0;
		// Treats abATC[0] as the high byte and abATC[1] as the low byte, and the 0xff masks undo
		// sign extension. {0x01, 0x2C} gives 300, and {0x80, 0x00} gives 32768. The array needs at
		// least two bytes.
		result = ((((int) (abATC[0])) & 0x0ff) << 8)
				+ (((int) (abATC[1])) & 0x0ff);
		return result;
	}

	public void setAbATC(byte[] abATC) {
		this.abATC = abATC;
	}

	public void setAbAuthAmount(byte[] abAuthAmount) {
		this.abAuthAmount = abAuthAmount;
	}

	public void setAbCountryCode(byte[] abCountryCode) {
		this.abCountryCode = abCountryCode;
	}

	public void setAbCurrencyCode(byte[] abCurrencyCode) {
		this.abCurrencyCode = abCurrencyCode;
	}

	public void setAbDate(byte[] abDate) {
		this.abDate = abDate;
	}

	public void setAbMerchantName(byte[] abMerchantName) {
		this.abMerchantName = abMerchantName;
	}

	public void setAbOtherAmount(byte[] abOtherAmount) {
		this.abOtherAmount = abOtherAmount;
	}

	public void setAbTime(byte[] abTime) {
		this.abTime = abTime;
	}

	public void setAbTransType(byte[] abTransType) {
		this.abTransType = abTransType;
	}

	public void setIntATC(int abATC) {
		// Replaces the array and keeps only the low 16 bits, high byte first: 300 becomes {0x01,
		// 0x2C}, while 70000 becomes {0x11, 0x70} and reads back as 4464.
		this.abATC = new byte[2];
		this.abATC[1] = (byte) (abATC & 0x0FF);
		this.abATC[0] = (byte) ((abATC >> 8) & 0x0FF);
	}
}
