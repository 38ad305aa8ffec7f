/*
 * Builds lists of search keys from segmented words. arrange(WordSeg) walks the segments and keeps
 * English pieces and runs of them. It passes each non-English segment to arrangeCnWord, which
 * splits it into characters and combines runs of two to four through the list overload.
 */
package com.drarolor.framework.common.spellindex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtil {
    private final static int RANGE_START = 2;
    private final static int RANGE_END = 4;

    private static void addEnString(List<String> resultSet, String rawWord) {
        if (rawWord.length() >= RANGE_START && !resultSet.contains(rawWord)) {
            resultSet.add(rawWord);
        }
    }
    public static List<String> arrange(WordSeg ws) {
        List<String> re = new ArrayList<String>();
        List<WordSeg.WordSegEntry> segs = ws.getSegs();
        StringBuilder continousEnString = new StringBuilder();
        StringBuilder sbuilder = new StringBuilder();
        // Keys are deduplicated and keep their order. A run of adjacent English segments is added
        // as one joined key only when a non-English segment follows it. A single English piece
        // needs at least RANGE_START characters.
        for (WordSeg.WordSegEntry entry : segs) {
            sbuilder.append(entry.word);
            if (entry.en) {
                addEnString(re, entry.word);
                continousEnString.append(entry.word);

            } else {
                if (continousEnString.length() > 0) {
                    addEnString(re, continousEnString.toString());
                }
                continousEnString.setLength(0);
                List<String> arrangeCnWord = arrangeCnWord(entry.word);
                for (String word : arrangeCnWord) {
                    if (!re.contains(word)) {
                        re.add(word);
                    }
                }
            }
        }
        String rawWord = sbuilder.toString();
        if (!re.contains(rawWord)) {
            // The concatenation of all segments goes first. If it was already produced, it keeps
            // its earlier position instead.
            re.add(0, rawWord);//use raw string at first
        }
        return re;
    }

    public static List<String> arrange(List<String> list, String sep) {
        return arrange(list, sep, true);
    }
    /**
     * arrange a set of words, combining runs of 2 to 4 consecutive words
     */
    public static List<String> arrange(List<String> list, String sep, boolean keepFull) {
        List<String> words = new ArrayList<String>();
        // Only the first element is kept here, not the joined list.
        if (list.size() > 1 && keepFull) {
            words.add(list.get(0));//add first item
        }
        if (list.size() > 2) {
            StringBuilder temp = new StringBuilder();
            // Windows run from four items down to two, left to right, so [a,b,c] with a null sep
            // gives [a, abc, ab, bc]. Lists of two or fewer items are joined whole instead: [a,b]
            // gives [a, ab] and an empty list gives [""].
            for (int len = RANGE_END; len >= RANGE_START; len--) {
                for (int i = 0; i + len <= list.size() && i < list.size(); i++) {
                    temp.setLength(0);
                    for (int j = 0; j < len; j++) {
                        if (j > 0 && sep != null) {
                            temp.append(sep);
                        }
                        temp.append(list.get(i + j));
                    }
                    words.add(temp.toString());
                }
            }
            return words;
        } else {
            words.add(StringUtil.join(list, sep));
        }
        return words;
    }

    public static List<String> arrangeCnWord(String word) {
        ArrayList<String> list = new ArrayList<String>(word.length());
        for (int i = 0; i < word.length(); i++) {
            list.add(String.valueOf(word.charAt(i)));
        }
        return arrange(list, null);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String join(Collection<?> coll, String sep) {
        return join(coll.toArray(new Object[coll.size()]), sep);
    }

    public static String join(Object[] arr, String sep) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            Object obj = arr[i];
            // Null elements print as "null", and a null sep adds no separators.
            builder.append(obj);
            if (sep != null && i < arr.length - 1) {
                builder.append(sep);
            }
        }
        return builder.toString();
    }

    public static void main(String[] args) {
        List<String> arrange = arrange(WordSeg.segWord("张三丰《你好a.b不有cde.f饿》"));
        System.out.println(arrange);
    }
}
