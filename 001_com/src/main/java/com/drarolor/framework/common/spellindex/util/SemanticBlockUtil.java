/*
 * Expands a bracketed pattern into every sentence it allows. compileSingle splits a statement into
 * blocks of alternatives. SingleParsedBlocks then picks one option per block in a depth-first
 * recursion and passes each result to an ArrangeCallBack. The callback extends Exitable, so
 * calling exit() inside call stops the enumeration early.
 */
package com.drarolor.framework.common.spellindex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SemanticBlockUtil {
    static Pattern p = Pattern.compile("(?i)\\[([^\\]]+)\\]");

    /**
     * Text outside brackets becomes a one-option block, and bracket content is split on |. For
     * "a[b|c?]d" the blocks are ["a"], ["b","c"] and ["d"], with block 1 allowed blank. A group is
     * optional only when its only ? is its last character.
     */
    private static SemanticBlockUtil.SingleParsedBlocks compileSingle(String statement) {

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
            if (groupStr.indexOf('?') == groupStr.length() - 1) {
                groupStr = groupStr.substring(0, groupStr.length() - 1);
                // The key is the block's position as an Integer, which arrange0 looks up with the
                // autoboxed row index.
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
        return new SemanticBlockUtil.SingleParsedBlocks(statement, arrangedBlocks, map);
    }

    public static void main(String[] args) {
        SemanticBlockUtil.SingleParsedBlocks cm = new SemanticBlockUtil.SingleParsedBlocks("", Arrays
            .asList(new String[][] {
                new String[] {
                        "1", "2"
                },
                new String[] {
                        "3", "4"
                }
            }), new HashMap());
        SemanticBlockUtil.ArrangeCallBack callBack = new SemanticBlockUtil.ArrangeCallBack() {
            @Override
            public void call(String[] args) {
                System.out.println(Arrays.toString(args));
            }
        };
        cm.arrangePlain(callBack);
    }

    public static abstract class Exitable {
        private boolean _exit = false;
        public void exit() {
            _exit = true;
        }
        public boolean isExit() {
            return _exit;
        }
    }

    public static abstract class ArrangeCallBack extends SemanticBlockUtil.Exitable {
        public abstract void call(String[] sentence);
    }

    public static class SingleParsedBlocks {
        byte state = 0;
        protected String raw;
        protected List<String[]> rows;
        protected Map allowBlank;
        protected List<String[]> arrangedBlocks;

        public SingleParsedBlocks(String cm, List<String[]> rows, Map allowBlank) {
            this.raw = cm;
            this.rows = rows;
            this.allowBlank = allowBlank;
        }

        public SingleParsedBlocks(String cm) {
            raw = cm;
        }
        /**
         * temp[i] holds the option chosen for row i, or -1 when the row is skipped. Each call
         * tries every option for every later row and ends with index equal to rows.size(). It then
         * emits the selection unless a skipped row is missing from allowBlank. Rows
         * [["1","2"],["3","4"]] with no blanks emit [1,3], [1,4], [2,3], [2,4]. Blank rows that
         * are allowed stay null in the emitted array.
         */
        private void arrange0(SemanticBlockUtil.SingleParsedBlocks cm, int index, SemanticBlockUtil.ArrangeCallBack out, int[] temp,
                List<String[]> resultSet) {
            for (; index < rows.size(); index++) {
                for (int col = 0; col < rows.get(index).length; col++) {
                    temp[index] = col;
                    arrange0(cm, index + 1, out, temp, resultSet);
                    // Checked after each recursive return, so exit() stops the search at once.
                    if (out.isExit()) { return; }
                    temp[index] = -1;
                }
            }

            if (index == rows.size()) {
                String[] re = new String[rows.size()];
                for (int col = 0; col < rows.size(); col++) {
                    String[] cols = rows.get(col);
                    String dt = null;
                    if (temp[col] == -1 || temp[col] >= cols.length || (dt = cols[temp[col]]) == null) {
                        if (allowBlank.get(col) == null) {
                            return;
                        } else {
                            continue;// blank allowed, leave this block empty
                        }
                    }
                    re[col] = dt;
                }
                if (resultSet != null) {
                    resultSet.add(re);
                }
                out.call(re);
            }
        }

        public void arrangePlain(SemanticBlockUtil.ArrangeCallBack cb) {
            int[] temp = new int[rows.size()];
            Arrays.fill(temp, -1);
            // With no stored arrangedBlocks the combinations are generated afresh. Otherwise the
            // stored arrays are replayed without the exit check.
            if (arrangedBlocks == null) {
                arrange0(this, 0, cb, temp, arrangedBlocks);
            } else {
                for (String[] re : arrangedBlocks) {
                    cb.call(re);
                }
            }
        }

        public String getRaw() {
            return raw;
        }

        /**
         * True when rows were never set, as with the one-argument constructor.
         */
        public boolean isEmpty() {
            return rows == null;
        }

        public void setRows(List<String[]> rows) {
            this.rows = rows;
        }
    }
}
