// Stand-in for the outside Lua binding (org.keplerproject.luajava); the work is handed on to luaj.
package org.keplerproject.luajava;

/**
 * A Java function that Lua can call. While execute() runs, parameter 1 is the function itself and
 * the Lua arguments start at 2; execute() returns how many values it left on the stack top as
 * results.
 */
public abstract class JavaFunction {

    protected LuaState L;

    public JavaFunction(LuaState L) {
        this.L = L;
    }

    public abstract int execute() throws LuaException;

    /** The parameter at idx; past the last argument this is nil. */
    public LuaObject getParam(int idx) {
        return L.getLuaObject(idx);
    }

    /** Sets the Lua global name to this function. */
    public void register(String name) throws LuaException {
        L.register(name, this);
    }
}
