package com.mividex.slotapi;

/**
 * Carries the slot library's nonzero return code.
 */
public class EsException extends Exception
{
    private static final long serialVersionUID = 1L;
    private int errCode = 0;

    public EsException(int errCode)
    {
        super();
        this.errCode = errCode;
    }

    public int getErrorCode()
    {
        return this.errCode;
    }
}
