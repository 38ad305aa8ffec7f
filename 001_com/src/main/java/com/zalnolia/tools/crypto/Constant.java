package com.zalnolia.tools.crypto;

/**
 * 握手报文常量。每条报文为 1 字节类型 + 4 字节长度(网络字节序) + 内容。
 */
public class Constant {

	/**
	 * HandshakeType 的下标，按 ordinal() 取值
	 */
	public static enum htIndex {
		client_hello, server_hello, certificate, server_key_exchange, certificate_request, certificate_verify, client_key_exchange, finished, ChangeCipherSpec, InitContent
	}

	/**
	 * 报文类型字节，与 htIndex 顺序一一对应。前八个与 TLS 握手类型相同，
	 * ChangeCipherSpec 与 InitContent 为本协议自用
	 */
	public static final byte[] HandshakeType = { 1, 2, 11, 12, 13, 15, 16,
			20, 32, 33 };

	public static final byte[] TLS_RSA_WITH_AES_256_CBC_SHA = { 0x00, 0x35 };

	public static final byte[] TLS_RSA_WITH_AES_256_CBC_MD5 = { (byte) 0xFF,
			0x35 };
}
