package com.drarolor.framework.common.spellindex.util;

/**
 * One segment. en is true for a run of ASCII letters and digits.
 */
public class WordSeg$WordSegEntry {
    public String word;
    public boolean en;
    @Override
    public String toString() {
        return "e[w=" + word + ", en=" + en + "]";
    }
}
