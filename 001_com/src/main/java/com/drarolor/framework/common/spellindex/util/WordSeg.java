/*
 * Splits a string into alternating segments of ASCII letters and digits and of other characters.
 * Punctuation is dropped, and whitespace separates ASCII words. segWord fills the instance's segs
 * list through getSegs and marks an entry en when it holds ASCII letters or digits. The length
 * getters and toString read that list afterwards.
 */
package com.drarolor.framework.common.spellindex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WordSeg {
    private static Pattern p = Pattern.compile("\\p{Punct}");

    private String raw;
    public static boolean isPunctuation(char c) {
        // \p{Punct} matches only ASCII punctuation here, and the literal set adds full-width marks
        // and symbols. Its newlines are never reached from segWord, because control characters are
        // handled first.
        return p.matcher(String.valueOf(c)).matches() ||
            ("、，：；。！？\n｛｝（）〔〕＜＞〈〉《》［］「」『』〖〗【】\n＠＃％＊＆＋＝±×÷～－—―＿—─━￣‥…┈┄┅┉┆┇┊┋｜︱│┃∥＼／∕\n‘’“”＂＇‵′〝″ˊˋ\n＄￡￥‰§№°℃℉℅\n＾ˇ¨｀°¤〃\n♂♀ ￠¤※╳\n∟≒≦≧⊿∧∨∑∏∪∩∈∷√⊥∥∠⌒⊙∫∮≡≌≈∽∝≠≮≯≤≥∞∵∴\n☆★○●◎◇◆□■△▲▽▼☉\n〓◢◣◤◥▔▁▂▃▅▇█▉▓▊▋▌▍▎▏▕\n→←↑↓↖↗↘↙\n╭╮╰╯\n︵︶︹︺︿﹀︽︾﹁﹂﹃﹄︻︼︷︸\n═║╒╓╔╕╖╗╙╚╛╜╝╞╟╠╡╢╣╤╥╦╧╨╩╪╫╬〒\n┌┍┎┏┐┑┒┓└┕┖┗┘┙┚┛├┝┞┟┠┡┢┣┤┥┦┧┨┩┪┫┬┭┮┯┰┱┲┳┴┵┶┷┸┹┺┻┼┽┾┿╀╁╂╃╄╅╆╇╈╉╊╋\n").contains(String.valueOf(c));
    }
    List<WordSeg.WordSegEntry> segs = new ArrayList<WordSeg.WordSegEntry>();

    public static void main(String[] args) {
        System.out.println(segWord("王0"));
    }

    /**
     * seg the word into latin and non-latin parts, punctuation splits and is dropped
     *
     * @param str
     * @return
     */
    public static WordSeg segWord(String str) {
        WordSeg re = new WordSeg();
        re.setRaw(str);
        List<WordSeg.WordSegEntry> seg = re.getSegs();
        short LATIN_EN = 1;
        short CN = 2;
        short NOTHING = 0;
        // lastIndex marks where the pending segment starts, and status records its kind, which is
        // NOTHING at the start and after punctuation.
        int lastIndex = 0;
        short status = NOTHING;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // In an ASCII word a space ends the word, so "ab cd" gives "ab" and "cd", and status
            // stays LATIN_EN. Inside non-ASCII text, whitespace stays in the segment and is
            // stripped after the loop.
            if (c <= ' ') {//control char
                if (status == LATIN_EN && i > lastIndex) {
                    WordSeg.WordSegEntry en = new WordSeg.WordSegEntry();
                    en.word = str.substring(lastIndex, i);
                    en.en = (status == LATIN_EN);
                    seg.add(en);
                    lastIndex = i + 1;
                } else if (status != CN) {
                    lastIndex = i + 1;
                }
            } else if (isPunctuation(c)) {
                if (i > lastIndex && status != NOTHING) {
                    WordSeg.WordSegEntry en = new WordSeg.WordSegEntry();
                    en.word = str.substring(lastIndex, i);
                    en.en = (status == LATIN_EN);
                    seg.add(en);
                }
                lastIndex = i + 1;
                status = NOTHING;
            } else if ((Character.isLetter(c) || Character.isDigit(c)) && c < 127) {
                // Switching from non-ASCII to ASCII emits the pending segment and starts the new
                // one at i. "王0" gives "王" with en false, then "0" with en true.
                if (status == CN && i > lastIndex) {
                    WordSeg.WordSegEntry en = new WordSeg.WordSegEntry();
                    en.word = str.substring(lastIndex, i);
                    en.en = (status == LATIN_EN);
                    seg.add(en);
                    lastIndex = i;
                }
                status = LATIN_EN;
            } else {//non-latin char
                if (status == LATIN_EN && i > lastIndex) {
                    WordSeg.WordSegEntry en = new WordSeg.WordSegEntry();
                    en.word = str.substring(lastIndex, i);
                    en.en = (status == LATIN_EN);
                    seg.add(en);
                    lastIndex = i;
                }
                status = CN;
            }
        }
        // Flushes the trailing segment, because the loop emits a segment only when the kind
        // changes.
        if (lastIndex < str.length() && status != NOTHING) {
            //last word
            WordSeg.WordSegEntry lastWord = new WordSeg.WordSegEntry();
            lastWord.word = str.substring(lastIndex, str.length());
            lastWord.en = status == LATIN_EN;
            seg.add(lastWord);
        }
        //strip the empty word
        for (WordSeg.WordSegEntry entry : seg) {
            if (!entry.en) {
                entry.word = entry.word.replaceAll("\\s+", "");//strip in CN
            }
        }
        return re;
    }

    /**
     * Counts the characters in non-English segments after whitespace has been stripped.
     */
    public int getCNLength() {
        int length = 0;
        for (WordSeg.WordSegEntry entry : segs) {
            if (!entry.en) {
                length += entry.word.length();
            }
        }
        return length;
    }
    public int getLength() {
        int length = 0;
        for (WordSeg.WordSegEntry entry : segs) {
            length += entry.word.length();
        }
        return length;
    }
    public String getRaw() {
        return raw;
    }
    public List<WordSeg.WordSegEntry> getSegs() {
        return segs;
    }
    public void setRaw(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "WordSeg [segs=" + StringUtil.join(segs, "\r\n") + ", len=" + getLength() + "]";
    }

    public static class WordSegEntry {
        public String word;
        public boolean en;
        @Override
        public String toString() {
            return "e[w=" + word + ", en=" + en + "]";
        }
    }
}
