/*
 * Holds bit-field constants and small helpers that pack counts and powers of two into flag words.
 */
package brivono.provider.audio;

public class ProtocolConstants {
	public static final int FRAME_BITS_4 = 4;
	public static final int FRAME_BITS_5 = 5;
	public static final int FRAME_BITS_6 = 6;
	public static final int FRAME_BITS_7 = 7;
	public static final int FRAME_BITS_MAX = 8;
	public static final int SLOT_BITS_3 = 3;
	public static final int SLOT_BITS_4 = 4;
	public static final int SLOT_BITS_5 = 5;
	public static final int SLOT_BITS_6 = 6;
	public static final int SLOT_BITS_7 = 7;
	public static final int SLOT_BITS_MAX = 8;
	public static final int WINDOW_SHIFT_23 = 8388608;
	public static final int FLAG_BIT16_A = 65536;
	public static final int FLAG_BIT18_A = 262144;
	public static final int FLAG_BIT24_A = 16777216;

	public static final int FLAG_BIT16_B = 65536;
	public static final int FLAG_BIT17 = 131072;
	public static final int FLAG_BIT18_B = 262144;
	public static final int FLAG_BIT19 = 524288;
	public static final int FLAG_BIT24_B = 16777216;
	public static final int FLAG_BIT25 = 33554432;
	public static final int FLAG_SIGN_BIT = -2147483648;

	public static final int MASK_LOW15 = 32767;
	/**
	 * The _A and _B pairs hold identical values; 0x1000000 and 0x8000 are the bits that
	 * HeadsetComm.init ORs into native flags.
	 */
	public static final int BIT15_A = 32768;
	public static final int BIT15_B = 32768;

	/**
	 * Reads bits 24 to 27 and subtracts them from 16; for example, 0x0C000000 holds 12 there,
	 * giving 4.
	 */
	public static final int extractCount(int bits) {
		return 16 - (bits >> 24 & 0xF);
	}

	/**
	 * Clears bits 24 to 27 and stores 16 - count; count 4 stores 12, counts 1 to 16 round-trip
	 * through extractCount, and 0 is stored as 0 and reads back as 16.
	 */
	public static final int injectCount(int raw, int count) {
		return 0xF0FFFFFF & raw | ((16 - count) & 0xF) << 24;
	}

	/**
	 * Positive input gives 2 to the power expo - 1, so 5 gives 16; zero and negatives are returned
	 * unchanged, and toPowerOfTwoChecked computes the same.
	 */
	public static final int toPowerOfTwo(int expo) {
		return expo > 0 ? 1 << expo - 1 : expo;
	}

	public static final int toPowerOfTwoChecked(int source) {
		return source > 0 ? 1 << source - 1 : source;
	}
}
