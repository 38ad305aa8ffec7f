package com.android.dazhihui.trade.protocol;

/**
 * Byte operations of the trade protocol. decrypt() is the protocol's cipher: the data is XORed
 * with a key stream that starts with the key itself and goes on with MD5 of the block before, so a
 * 16-byte block under a 16-byte key (the key exchange) is data XOR key; applied twice it gives the
 * data back, so it also encrypts.
 */
public class ByteUtil {

	/**
	 * data XOR key, the key repeated over the length of data.
	 */
	public static byte[] xorBytes(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		return out;
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		byte[] block = key;
		int pos = 0;
		for (int i = 0; i < data.length; i++, pos++) {
			if (pos == block.length) {
				block = CryptoUtil.digest(block);
				pos = 0;
			}
			out[i] = (byte) (data[i] ^ block[pos]);
		}
		return out;
	}
}
