// Stand-in for the outside Lua binding (org.keplerproject.luajava); the work is handed on to luaj.
package org.keplerproject.luajava;

/** Makes Lua states. */
public final class LuaStateFactory {

    private LuaStateFactory() {
    }

    public static LuaState newLuaState() {
        return new LuaState();
    }
}
