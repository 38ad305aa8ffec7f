/*
 * Integer IDs for named views, all in the 0x7f0a block. Most are key views numbered key0 to key36,
 * with a few named keys and other views alongside them.
 */
package com.zalnolia.tools;

public final class R$id {
	/**
	 * text, confirm and tv, along with icon below, lie outside the 0x7f0a015d to 0x7f0a0188 range
	 * that the key IDs occupy.
	 */
	public static final int text = 0x7f0a01c5;
	public static final int confirm = 0x7f0a00fd;
	public static final int keyshift = 0x7f0a017b;
	public static final int tv = 0x7f0a00c8;
	
	/**
	 * key0 through key29 are consecutive, from 0x7f0a015d to 0x7f0a017a. The next value,
	 * 0x7f0a017b, belongs to keyshift, so key30 starts at 0x7f0a017c.
	 */
	public static final int key0 = 0x7f0a015d;
	public static final int key1 = 0x7f0a015e;
	public static final int key2 = 0x7f0a015f;
	public static final int key3 = 0x7f0a0160;
	public static final int key4 = 0x7f0a0161;
	public static final int key5 = 0x7f0a0162;
	public static final int key6 = 0x7f0a0163;
	public static final int key7 = 0x7f0a0164;
	public static final int key8 = 0x7f0a0165;
	public static final int key9 = 0x7f0a0166;
	public static final int key10 = 0x7f0a0167;
	public static final int key11 = 0x7f0a0168;
	public static final int key12 = 0x7f0a0169;
	public static final int key13 = 0x7f0a016a;
	public static final int key14 = 0x7f0a016b;
	public static final int key15 = 0x7f0a016c;
	public static final int key16 = 0x7f0a016d;
	public static final int key17 = 0x7f0a016e;
	public static final int key18 = 0x7f0a016f;
	public static final int key19 = 0x7f0a0170;
	public static final int key20 = 0x7f0a0171;
	public static final int key21 = 0x7f0a0172;
	public static final int key22 = 0x7f0a0173;
	public static final int key23 = 0x7f0a0174;
	public static final int key24 = 0x7f0a0175;
	public static final int key25 = 0x7f0a0176;
	public static final int key26 = 0x7f0a0177;
	public static final int key27 = 0x7f0a0178;
	public static final int key28 = 0x7f0a0179;
	public static final int key29 = 0x7f0a017a;
	/**
	 * keydel and keynumber, at 0x7f0a0183 and 0x7f0a0184, come numerically after key36 at
	 * 0x7f0a0182, even though they are listed before key30.
	 */
	public static final int keydel = 0x7f0a0183;
	public static final int keynumber = 0x7f0a0184;
	public static final int key30 = 0x7f0a017c;
	public static final int key31 = 0x7f0a017d;
	public static final int key32 = 0x7f0a017e;
	public static final int key33 = 0x7f0a017f;
	public static final int key34 = 0x7f0a0180;
	public static final int key35 = 0x7f0a0181;
	public static final int key36 = 0x7f0a0182;
	public static final int keyback = 0x7f0a0187;
	public static final int keyn = 0x7f0a0188;
	/**
	 * keybtn0 and keybtn1 take 0x7f0a0185 and 0x7f0a0186, which puts them between keynumber and
	 * keyback at 0x7f0a0187.
	 */
	public static final int keybtn0 = 0x7f0a0185;
	public static final int keybtn1 = 0x7f0a0186;
	public static final int icon = 0x7f0a0150;
}
