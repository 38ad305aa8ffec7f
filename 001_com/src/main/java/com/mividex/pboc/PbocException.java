/*
 * Checked exception that carries an integer error code, set in the constructor and read through
 * getErrorCode.
 */
package com.mividex.pboc;

class PbocException extends Exception
{
    private static final long serialVersionUID = 3728539110876561431L;
    private int errCode = 0;

    public PbocException(int errCode)
    {
        super();
        this.errCode = errCode;
    }

    public int getErrorCode()
    {
        return this.errCode;
    }
}
