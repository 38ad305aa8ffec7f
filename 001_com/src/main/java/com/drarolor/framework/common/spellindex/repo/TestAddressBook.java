/*
 * Indexes two records parsed from semicolon-separated id=name pairs into an in-memory store, runs
 * one search and prints the result and the elapsed milliseconds.
 */
package com.drarolor.framework.common.spellindex.repo;

import java.util.ArrayList;
import java.util.List;

public class TestAddressBook {

	public static void main(String[] args) {
		DefaultAddressBook ab = new DefaultAddressBook();
		ab.init(new TestKVS());

		ab.clearIndex();
		String namebkrecs = "1=百度地图;2=李明华;";
		String[] recs = namebkrecs.split(";");
		List<String[]> recsList = new ArrayList<String[]>();
		for (String r : recs) {
			recsList.add(r.split("="));
		}
		ab.index(recsList);
		
		long stm = System.currentTimeMillis();

		
		for (int i = 0; i <= 0; i++) {
			System.out.println(ab.search("李明"));
		}
		
		System.out.println((System.currentTimeMillis() - stm) / 1);

	}

}
