/*
 * Declares a final holder of constants and static native methods for a key device, with every
 * method body in native code. Callers pass Java byte arrays with explicit lengths, and JKeyInt or
 * JKeyLong objects where the native side reports counts or output lengths. The constants supply
 * flag values for some of these calls: language tags for SetLanguageId, charset bytes for
 * SetCharSet, signing mechanisms, and the encrypt/decrypt flag for ConvertPacketData.
 */
package com.ft.key.audio;

public final class KeyDeviceWrapper {

	/* Tag值 */
	public static final int TAG_zh_CN = 0x0001;
	/**
	 * Each language tag is a distinct single bit, so no two tags collide and they can be combined
	 * or tested with bitwise masks; the listing order is not the bit order, e.g. en_US is 0x0020
	 * while de_DE is 0x0004.
	 */
	public static final int TAG_zh_TW = 0x0002;
	public static final int TAG_en_US = 0x0020;
	public static final int TAG_de_DE = 0x0004;
	public static final int TAG_fr_FR = 0x0008;
	public static final int TAG_id_ID = 0x0080;
	public static final int TAG_ru_RU = 0x0010;
	public static final int TAG_ja_JP = 0x0040;
	public static final int TAG_ko_KR = 0x0200;
	public static final int TAG_sr_SA = 0x0100;
	public static final int TAG_th_TH = 0x0800;
	public static final int TAG_kk_KZ = 0x0400;
	/* 字符集 */
	public static final byte TAG_CHARSET_GBK = 0x01;// GBK编码处理
	public static final byte TAG_CHARSET_GB18030 = 0x02;// GB18030编码处理
	/**
	 * The three charset flags are also single bits, 0x01, 0x02 and 0x04, and are declared as byte
	 * to match the byte parameter of SetCharSet.
	 */
	public static final byte TAG_CHARSET_UTF8 = 0x04;// UTF8编码处理

	/* 签名机制 */
	public final static int CKM_SHA1_RSA_PKCS = 0x00000006;
	/**
	 * These values follow the PKCS #11 mechanism numbering for RSA PKCS signing with SHA-1,
	 * SHA-256 and SHA-512.
	 */
	public final static int CKM_SHA256_RSA_PKCS = 0x00000040;
	public final static int CKM_SHA512_RSA_PKCS = 0x00000042;
	/* 加解密标志 */
	public final static int DES_ENCRYPT = 0x00000001;
	/**
	 * Decrypt is zero and encrypt is one, matching the enFlag values noted on ConvertPacketData.
	 */
	public final static int DES_DECRYPT = 0x00000000;

	/* 初始化设备 */
	public static native int Initialize();

	/* 终止设备 */
	public static native int Finalize();

	/* 得到设备序列号 */
	public static native int GetDeviceSerial(byte[] serialNum,int len);

	/* 得到用户证书列表 */
	public static native int GetCertList(byte[] carray, JKeyInt cCount);

	/* 设置语言版本ID */
	public static native int SetLanguageId(int LangId);

	/* 获取语言版本ID */
	public static native int GetLangugeId(JKeyInt pLanguageId);

	/* 设置设备字符集 */
	public static native int SetCharSet(byte charSet);

	/* 获取PIN重试次数 */
	public static native int GetPinRetries(JKeyInt remainingCount, int PinType);

	/* 获取设备字符集 */
	public static native int GetCharSet(byte[] charSet);

	/* 验证PIN */
	public static native int VerifyPIN(byte[] oldPin, int oldPinLen, int PinType);

	/* 修改PIN */
	public static native int ChangePIN(byte[] oldPin, int oldPinLen,
			byte[] newPin, int newPinLen, int PinType);

	/* 加解密 */
	public static native int ConvertPacketData(
			int enFlag /* 1 -- 加密; 0 -- 解密 */,
			byte[] inData /* 待加解密数据 */, int inLen /* 数据长度 */,
			byte[] key /* 密钥 */, int keyLen /* 密钥长度 */,
			byte[] iv/* 密钥向量 */,
			int ivLen /* 密钥向量长度 */, byte[] outData /* 输出结构 */,
			JKeyInt outLen /* 输出数据长度 */);

	/* 握手 */
	public static native int HandShake(int cc1, int cc2, int cc3, int cc4,
			int cc5, int cc6, int cc7, int cc8, int cc9, int cc10);


	/* 清除本地状态 */
	public static native void cleanJNIGloableState();

	/* 获取数字签名 */
	public static native int SignData(byte digesetMech, byte[] inData,
			byte[] key /* 密钥 */, byte[] iv /* 密钥向量 */,
			int inLen , byte[] pbSig, int pbSigLen,
			byte[] pbOutputSig, JKeyLong vpLenSig);
	/* 获取PIN初始化状态 */
	public static native int GetKeyPinInitState();

	/* 获取版本 */
	public static native int GetReversion(byte[] ver, int verLen);

	/* 获取设备类型 */
	public static native int GetKeyType();

	/* PKCS7签名编码 */
    public static native int PKCS7EncodeSigner(
        byte[] sCert, //证书
        int sCertLen, //证书长度
        int sign_method,// 签名机制
        byte[] sMessage, // 待签名的消息
        int sMessageLen,//待签名消息长度
        byte[] sPin, //PIN值
        int sPinLen, //PIN值长度
        byte[] sSignBuf, //输出签名buf
        JKeyInt sSignBufLen //签名数据长度        
        );

	public static native int native_test();

	public static native String getKey();

	/**
	 * Unlike the int-returning calls, this method and getKey hand back a Java String built on the
	 * native side.
	 */
	public static native String getMobileId(String companyName);

}
