/*
 * Maps characters to pinyin readings held in a static map, which the static block fills once from
 * a space-separated resource file next to this class. Single-character and whole-word lookups read
 * that map and treat ASCII below 127 as its own reading. createYunmuOnlyPinyin takes reading lists
 * and strips the initials from them.
 */
package com.drarolor.framework.common.spellindex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PinyinDict {
    /**
     * Declared above the static block because static initialisers run in source order; otherwise
     * loadDict would see a null map. A failed load is only printed and the map keeps whatever
     * lines were already read, so characters after that point return null.
     */
    private static HashMap<Character, List<String>> dict = new HashMap<Character, List<String>>();
    static {
        try {
            loadDict();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static final String[] shengmu = "z c s b p m f d t n l g k h j q x r ".split(" ");
    HashMap<String, String> shengmuMap = new HashMap<String, String>();

    /**
     * strip the SHENGMU from each pinyin, leaving the YUNMU only
     */
    public static List<String> createYunmuOnlyPinyin(List<String> oriPinyins) {
    	// check -h pinyins
        ArrayList<String> pys = new ArrayList<String>(oriPinyins);
        // Works on a copy, so the caller's list is untouched. A reading whose second letter is h
        // loses two letters, and one starting with an initial loses one: "zhang" gives "ang", "ba"
        // gives "a" and "an" stays. A bare "zh" stays, and an empty reading throws at charAt(0).
        for (int i = 0; i < pys.size(); i++) {
            String p = pys.get(i);
            if (p.length() > 1 && p.charAt(1) == 'h') {
            	// -h
            	if (p.length() >= 3) {
            		pys.set(i, p.substring(2));
            	}
            } else if (Arrays.asList(shengmu).contains(String.valueOf(p.charAt(0)))) {// non-h
            	pys.set(i, p.substring(1));
            }
        }
        return pys;
    }

    public static List<String> getPinyin(char ch) {
        if (ch < 127) {//basic english
            return Arrays.asList(new String[] {
                String.valueOf(ch)
            });
        }
        // Null when the character has no dictionary entry.
        return dict.get(ch);
    }

    public static List<List<String>> getPinyin(String word) {
        ArrayList<List<String>> list = new ArrayList<List<String>>(word.length());
        int len = word.length();
        StringBuilder tempWord=new StringBuilder();
        char ch;
        boolean isChinese=false;
        // An ASCII run becomes one single-reading entry, and each other character adds its reading
        // list, so "ab" plus two mapped characters gives [["ab"], r1, r2]. Unmapped characters add
        // nothing but still set isChinese.
        for (int i = 0; i < len; i++) {
        	ch=word.charAt(i);
            if (ch < 127) {
            	tempWord.append(ch);
            }else{
            	if  (tempWord.length()>0){
            		list.add(Arrays.asList(new String[] {tempWord.toString()}));
            		tempWord.setLength(0);
            	}
            	List<String> pinyin = getPinyin(ch);
                if (pinyin != null && pinyin.size() > 0 && pinyin.get(0).length() > 0) {
                    list.add(pinyin);
                }
                isChinese=true;
            }
        }
        if (tempWord.length()>0){
        	list.add(Arrays.asList(new String[] {tempWord.toString()}));
        }
        // An all-ASCII word yields an empty list.
        if (!isChinese){//spell empty, if only has no-chinese part
        	list.clear();
        	return list;
        }
        return list;
    }


    private final static void loadDict() throws Exception {
        InputStream input = null;
        try {
            input = PinyinDict.class.getResourceAsStream("pinyin-" + "ascii" + ".txt");
            if (input == null) {
                throw new Exception("no pinyin.txt found");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "ascii"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length != 2) {
                    throw new Exception("not a valid pinyin line :" + line);
                }
                // Skips the token's first two characters and parses the rest as hex, so a token
                // ending in 4e2d maps character 0x4E2D.
                char c = (char) Integer.parseInt(parts[0].substring(2), 16);
                List<String> p = dict.get(c);
                if (p == null) {
                    p = new ArrayList<String>(5);
                    dict.put(c, p);
                }
                if (!p.contains(parts[1])) {//a word may has multi pinyin.if has same,skip
                    p.add(parts[1]);
                }
            }
        } catch (IOException e) {
            throw new Exception(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public static void main(String[] args) {
        System.out.println();
    }
}
