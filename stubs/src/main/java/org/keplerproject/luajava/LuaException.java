// Stand-in for the outside Lua binding (org.keplerproject.luajava); the work is handed on to luaj.
package org.keplerproject.luajava;

/** A Lua error seen from Java: the message is the Lua error message. */
public class LuaException extends Exception {

    private static final long serialVersionUID = 1L;

    public LuaException(String message) {
        super(message);
    }

    public LuaException(String message, Throwable cause) {
        super(message, cause);
    }
}
