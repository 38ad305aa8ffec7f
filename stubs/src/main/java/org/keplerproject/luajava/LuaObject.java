// Stand-in for the outside Lua binding (org.keplerproject.luajava); the work is handed on to luaj.
package org.keplerproject.luajava;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

/** A Java handle on one Lua value (a table, a function, ...) of a LuaState. */
public class LuaObject {

    private final LuaState L;
    final LuaValue value;

    LuaObject(LuaState L, LuaValue value) {
        this.L = L;
        this.value = value;
    }

    /** Pushes the value on the stack of its state. */
    public void push() {
        L.push(value);
    }

    public boolean isFunction() {
        return value.isfunction();
    }

    public boolean isTable() {
        return value.istable();
    }

    /** Calls the value and returns all its results as Java values. */
    public Object[] call(Object[] args) throws LuaException {
        return call(args, -1);
    }

    /**
     * Calls the value and returns nres results as Java values (numbers as Double, strings,
     * Booleans, userdata as their Java object, tables and functions as LuaObject, nil as null);
     * a negative nres returns all results. Null args means no arguments.
     */
    public Object[] call(Object[] args, int nres) throws LuaException {
        int n = args == null ? 0 : args.length;
        LuaValue[] in = new LuaValue[n];
        for (int i = 0; i < n; i++) {
            in[i] = L.toLua(args[i]);
        }
        Varargs out;
        try {
            out = value.invoke(LuaValue.varargsOf(in));
        } catch (LuaError e) {
            throw new LuaException(LuaState.messageOf(e), e);
        } catch (RuntimeException e) {
            throw new LuaException(String.valueOf(e), e);
        }
        int count = nres < 0 ? out.narg() : nres;
        Object[] results = new Object[count];
        for (int i = 0; i < count; i++) {
            results[i] = L.toJava(out.arg(i + 1));
        }
        return results;
    }

    /** One argument (an Object[] is taken as the argument list, null as none). */
    public Object[] call(Object arg, int nres) throws LuaException {
        if (arg == null || arg instanceof Object[]) {
            return call((Object[]) arg, nres);
        }
        return call(new Object[] { arg }, nres);
    }

    /** "nil", the string, the number as Lua writes it, "true"/"false", or the Java object's text. */
    @Override
    public String toString() {
        if (value.isuserdata()) {
            return String.valueOf(value.touserdata());
        }
        return value.tojstring();
    }
}
