package com.drarolor.framework.common.spellindex.util;

/**
 * Receives each combination. Calling exit() stops the enumeration.
 */
public abstract class SemanticBlockUtil$ArrangeCallBack extends SemanticBlockUtil$Exitable {
    public abstract void call(String[] sentence);
}
