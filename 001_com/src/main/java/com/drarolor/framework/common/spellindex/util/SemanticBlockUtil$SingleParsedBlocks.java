package com.drarolor.framework.common.spellindex.util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * rows holds each block's options. allowBlank is keyed by Integer block index, and only a key's
 * presence matters.
 */
public class SemanticBlockUtil$SingleParsedBlocks {
    byte state = 0;
    protected String raw;
    protected List<String[]> rows;
    protected Map allowBlank;
    protected List<String[]> arrangedBlocks;

    public SemanticBlockUtil$SingleParsedBlocks(String cm, List<String[]> rows, Map allowBlank) {
        this.raw = cm;
        this.rows = rows;
        this.allowBlank = allowBlank;
    }

    /**
     * rows stays null, so setRows must be called before arrangePlain.
     */
    public SemanticBlockUtil$SingleParsedBlocks(String cm) {
        raw = cm;
    }
    /**
     * Picks one option per row (temp[i] is the chosen column, -1 for none). It also visits picks
     * that leave rows unset; those are emitted only if every unset row is allowed blank, and that
     * slot stays null.
     */
    private void arrange0(SemanticBlockUtil$SingleParsedBlocks cm, int index, SemanticBlockUtil$ArrangeCallBack out, int[] temp,
            List<String[]> resultSet) {
        for (; index < rows.size(); index++) {
            for (int col = 0; col < rows.get(index).length; col++) {
                temp[index] = col;
                arrange0(cm, index + 1, out, temp, resultSet);
                // Stops the whole recursion as soon as the callback sets exit.
                if (out.isExit()) { return; }
                // Resets the row so later branches see it as unset.
                temp[index] = -1;
            }
        }

        if (index == rows.size()) {
            String[] re = new String[rows.size()];
            for (int col = 0; col < rows.size(); col++) {
                String[] cols = rows.get(col);
                String dt = null;
                // dt is read only after the bounds checks pass. A null option counts as blank.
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

    public void arrangePlain(SemanticBlockUtil$ArrangeCallBack cb) {
        // -1 means no option chosen for that row.
        int[] temp = new int[rows.size()];
        Arrays.fill(temp, -1);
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

    public boolean isEmpty() {
        // True only when rows is unset, not when there are zero rows.
        return rows == null;
    }

    public void setRows(List<String[]> rows) {
        this.rows = rows;
    }
}
