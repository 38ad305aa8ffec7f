package com.drarolor.framework.common.spellindex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses statements such as "x[a|b?]y" into option blocks.
 */
public class SemanticBlockUtil {
    /**
     * Group 1 is the text inside one pair of brackets, with no ']' inside it.
     */
    static Pattern p = Pattern.compile("(?i)\\[([^\\]]+)\\]");

    /**
     * Example: "x[a|b?]y" gives [[x], [a, b], [y]] and the blank map {1: true}. Text outside
     * brackets becomes a block with one option.
     */
    private static SemanticBlockUtil$SingleParsedBlocks compileSingle(String statement) {

        Matcher m = p.matcher(statement);
        List<String[]> arrangedBlocks = new ArrayList<String[]>();
        HashMap map = new HashMap();
        int index = 0;
        while (m.find()) {
            String groupStr = m.group(1);
            if (m.start() > index) {
                arrangedBlocks.add(new String[] {
                    statement.substring(index, m.start())
                });
            }
            // Strips the '?' only when the first '?' is the last char.
            if (groupStr.indexOf('?') == groupStr.length() - 1) {
                groupStr = groupStr.substring(0, groupStr.length() - 1);
                // The key is the index this block gets when it is added on the next line.
                map.put(arrangedBlocks.size(), true);
            }
            arrangedBlocks.add(groupStr.split("\\|"));
            index = m.end();
        }
        if (index < statement.length()) {
            arrangedBlocks.add(new String[] {
                statement.substring(index)
            });
        }
        return new SemanticBlockUtil$SingleParsedBlocks(statement, arrangedBlocks, map);
    }

    public static void main(String[] args) {
        SemanticBlockUtil$SingleParsedBlocks cm = new SemanticBlockUtil$SingleParsedBlocks("", Arrays
            .asList(new String[][] {
                new String[] {
                        "1", "2"
                },
                new String[] {
                        "3", "4"
                }
            }), new HashMap());
        SemanticBlockUtil$ArrangeCallBack callBack = new SemanticBlockUtil$ArrangeCallBack() {
            @Override
            public void call(String[] args) {
                System.out.println(Arrays.toString(args));
            }
        };
        cm.arrangePlain(callBack);
    }
}
