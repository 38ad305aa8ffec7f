package com.android.dazhihui.trade.protocol;

/**
 * Byte operations of the trade protocol. decrypt() is the protocol's cipher: the data is XORed
 * with a key stream whose 16-byte blocks are MD5(key, block number as 4 big-endian bytes); applied
 * twice it gives the data back, so it also encrypts.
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
		byte[] block = null;
		for (int i = 0; i < data.length; i++) {
			if (i % 16 == 0) {
				int n = i / 16;
				byte[] seed = new byte[key.length + 4];
				System.arraycopy(key, 0, seed, 0, key.length);
				seed[key.length] = (byte) (n >>> 24);
				seed[key.length + 1] = (byte) (n >>> 16);
				seed[key.length + 2] = (byte) (n >>> 8);
				seed[key.length + 3] = (byte) n;
				block = CryptoUtil.digest(seed);
			}
			out[i] = (byte) (data[i] ^ block[i % 16]);
		}
		return out;
	}

}
