package com.ixdelor.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * 扫码时可识别的条码格式分组
 */
public final class BarcodeFormats {

	/** 商品一维码 */
	public static final Vector<BarcodeFormat> commonFormats = new Vector<BarcodeFormat>(5);
	/** 其他一维码 */
	public static final Vector<BarcodeFormat> additionalFormats = new Vector<BarcodeFormat>(5);
	/** 二维码 */
	public static final Vector<BarcodeFormat> extendedFormats = new Vector<BarcodeFormat>(4);

	static {
		commonFormats.add(BarcodeFormat.UPC_A);
		commonFormats.add(BarcodeFormat.UPC_E);
		commonFormats.add(BarcodeFormat.EAN_13);
		commonFormats.add(BarcodeFormat.EAN_8);
		commonFormats.add(BarcodeFormat.RSS_14);
		additionalFormats.add(BarcodeFormat.CODE_39);
		additionalFormats.add(BarcodeFormat.CODE_93);
		additionalFormats.add(BarcodeFormat.CODE_128);
		additionalFormats.add(BarcodeFormat.ITF);
		additionalFormats.add(BarcodeFormat.CODABAR);
		extendedFormats.add(BarcodeFormat.QR_CODE);
		extendedFormats.add(BarcodeFormat.DATA_MATRIX);
		extendedFormats.add(BarcodeFormat.PDF_417);
		extendedFormats.add(BarcodeFormat.AZTEC);
	}

	private BarcodeFormats() {
	}
}
