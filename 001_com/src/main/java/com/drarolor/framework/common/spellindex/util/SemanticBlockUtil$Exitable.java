package com.drarolor.framework.common.spellindex.util;

/**
 * Stop flag for enumeration. Nothing here ever clears it.
 */
public abstract class SemanticBlockUtil$Exitable {
    private boolean _exit = false;
    public void exit() {
        _exit = true;
    }
    public boolean isExit() {
        return _exit;
    }
}
