// Stand-in for the outside Lua binding (org.keplerproject.luajava); the work is handed on to luaj.
package org.keplerproject.luajava;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.CoerceLuaToJava;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * A Lua state: luaj globals plus a value stack in the manner of the Lua C API. Positive indices
 * count from the bottom of the current frame (1 is the first), negative ones from the top (-1 is
 * the top). While Lua calls a Java method or a JavaFunction, a frame holds the call's values: the
 * object (or the function) first, then the arguments, so -1 is the last argument.
 * Java objects reach Lua as userdata whose fields and methods Lua uses reflectively through luaj
 * (obj.field, obj:method(...)); Lua tables and functions passed to Java come as LuaObject.
 */
public class LuaState {

    // Value types, as lua_type gives them.
    public static final Integer LUA_TNUMBER = LuaValue.TNUMBER;
    public static final Integer LUA_TSTRING = LuaValue.TSTRING;
    public static final Integer LUA_TTABLE = LuaValue.TTABLE;
    public static final Integer LUA_TUSERDATA = LuaValue.TUSERDATA;

    // Garbage-collector requests for gc().
    public static final int LUA_GCRESTART = 1;
    public static final int LUA_GCCOLLECT = 2;

    // LdoString results other than 0.
    private static final int LUA_ERRRUN = 2;
    private static final int LUA_ERRSYNTAX = 3;

    /** A function with a "..." parameter: Lua 5.1 (luajava's Lua) gives it the table "arg" of its extra arguments. */
    private static final Pattern VARARG_FUNCTION = Pattern.compile("(\\bfunction\\b[^(]*\\([^)]*\\.\\.\\.\\s*\\))");

    private final Globals globals = JsePlatform.standardGlobals();
    private final ArrayList<LuaValue> stack = new ArrayList<>();
    private int base;

    LuaState() {
        LuaValue string = globals.get("string");
        string.set("format", new Format(string.get("format")));
    }

    /** The standard libraries are open from the start: nothing more to load. */
    public void openLibs() {
    }

    /**
     * LUA_GCCOLLECT asks the JVM, which holds luaj's memory, for a full collection;
     * LUA_GCRESTART has nothing to restart, as luaj's collector never stops.
     */
    public int gc(int what, int data) {
        if (what == LUA_GCCOLLECT) {
            System.gc();
        }
        return 0;
    }

    /**
     * Loads and runs a chunk. 0 on success, with the chunk's results left on the stack; otherwise
     * an error code with the error message on the stack top (read it with LcheckString(-1)).
     */
    public int LdoString(String chunk) {
        LuaValue function;
        // luaj runs Lua 5.2, which has no "arg": each vararg function makes its own, as 5.1 did
        chunk = VARARG_FUNCTION.matcher(chunk).replaceAll("$1 local arg = {n = select('#', ...), ...};");
        try {
            function = globals.load(chunk, chunkName(chunk));
        } catch (LuaError e) {
            push(LuaValue.valueOf(messageOf(e)));
            return LUA_ERRSYNTAX;
        }
        try {
            Varargs results = function.invoke();
            for (int i = 1; i <= results.narg(); i++) {
                push(results.arg(i));
            }
            return 0;
        } catch (LuaError e) {
            push(LuaValue.valueOf(messageOf(e)));
        } catch (RuntimeException e) {
            push(LuaValue.valueOf(String.valueOf(e)));
        }
        return LUA_ERRRUN;
    }

    /** The string (or number as text) at idx; anything else raises a Lua error. */
    public String LcheckString(int idx) {
        LuaValue v = valueAt(idx);
        if (!v.isstring()) {
            throw new LuaError("bad argument #" + idx + " (string expected, got " + v.typename() + ")");
        }
        return v.tojstring();
    }

    public void setGlobal(String name) {
        globals.set(name, pop1());
    }

    public void newTable() {
        push(new LuaTable());
    }

    /** A handle on the value at idx; the stack is left as it is. */
    public LuaObject getLuaObject(int idx) {
        return new LuaObject(this, valueAt(idx));
    }

    /**
     * Pushes a Java value: null as nil, Booleans, numbers and strings as Lua values, a LuaObject as
     * its Lua value, any other object as userdata.
     */
    public void pushObjectValue(Object obj) throws LuaException {
        push(toLua(obj));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushNumber(double number) {
        push(LuaValue.valueOf(number));
    }

    public void pushBoolean(boolean bool) {
        push(LuaValue.valueOf(bool));
    }

    /** t[k] = v, where t is at idx, v is the top and k just below it; pops k and v. */
    public void setTable(int idx) {
        int table = index(idx);
        LuaValue value = pop1();
        LuaValue key = pop1();
        at(table).set(key, value);
    }

    public void pop(int n) {
        truncate(Math.max(base, stack.size() - n));
    }

    /**
     * Pops a key and pushes the next key and value of the table at idx, returning 1; at the end of
     * the table it pushes nothing and returns 0. Start the walk with a nil key.
     */
    public int next(int idx) {
        int table = index(idx);
        LuaValue key = pop1();
        Varargs entry = at(table).next(key);
        if (entry.arg1().isnil()) {
            return 0;
        }
        push(entry.arg1());
        push(entry.arg(2));
        return 1;
    }

    /** The type of the value at idx (LUA_T* values), or -1 where there is no value. */
    public int type(int idx) {
        int i = index(idx);
        if (i < base || i >= stack.size()) {
            return -1;
        }
        return stack.get(i).type();
    }

    /** The number at idx (a numeric string is converted); 0 for anything else. */
    public double toNumber(int idx) {
        return valueAt(idx).tonumber().todouble();
    }

    /** The string at idx (a number is converted); null for anything else. */
    public String toString(int idx) {
        LuaValue v = valueAt(idx);
        return v.isstring() ? v.tojstring() : null;
    }

    /** The value at idx as a Java value, mapped as LuaObject.call maps results. */
    public Object toJavaObject(int idx) {
        return toJava(valueAt(idx));
    }

    // ---- used by LuaObject and JavaFunction ----

    void push(LuaValue v) {
        stack.add(v);
    }

    void register(String name, JavaFunction function) {
        LuaValue self = toLua(function);
        globals.set(name, new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                int outer = enter(self, args, 1);
                try {
                    int n = function.execute();
                    LuaValue[] results = new LuaValue[Math.max(n, 0)];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = valueAt(-results.length + i);
                    }
                    return LuaValue.varargsOf(results);
                } catch (LuaException e) {
                    throw new LuaError(e.getMessage());
                } finally {
                    leave(outer);
                }
            }
        });
    }

    LuaValue toLua(Object obj) {
        if (obj == null) {
            return LuaValue.NIL;
        }
        if (obj instanceof LuaObject) {
            return ((LuaObject) obj).value;
        }
        if (obj instanceof LuaValue) {
            return (LuaValue) obj;
        }
        if (obj instanceof Number && !(obj instanceof Integer)) {
            return LuaValue.valueOf(((Number) obj).doubleValue());
        }
        LuaValue v = CoerceJavaToLua.coerce(obj);
        return fromJava(v);
    }

    Object toJava(LuaValue v) {
        switch (v.type()) {
            case LuaValue.TNIL:
                return null;
            case LuaValue.TBOOLEAN:
                return v.toboolean();
            case LuaValue.TNUMBER:
                return v.todouble();
            case LuaValue.TSTRING:
                return v.tojstring();
            case LuaValue.TUSERDATA:
            case LuaValue.TLIGHTUSERDATA:
                return v.touserdata();
            default:
                return new LuaObject(this, v);
        }
    }

    /** The error text; luaj keeps the '=' of a chunk name in run-time messages, so it goes. */
    static String messageOf(LuaError e) {
        String message = e.getMessage();
        if (message == null) {
            message = String.valueOf(e.getMessageObject());
        }
        return message.startsWith("=") ? message.substring(1) : message;
    }

    // ---- stack helpers ----

    private static String chunkName(String chunk) {
        String line = chunk.strip();
        int end = line.indexOf('\n');
        if (end >= 0) {
            line = line.substring(0, end) + "...";
        }
        if (line.length() > 40) {
            line = line.substring(0, 40) + "...";
        }
        return "=[string \"" + line + "\"]";
    }

    private int index(int idx) {
        return idx > 0 ? base + idx - 1 : stack.size() + idx;
    }

    private LuaValue at(int i) {
        return i >= base && i < stack.size() ? stack.get(i) : LuaValue.NIL;
    }

    private LuaValue valueAt(int idx) {
        return at(index(idx));
    }

    private LuaValue pop1() {
        if (stack.size() <= base) {
            throw new LuaError("stack underflow");
        }
        return stack.remove(stack.size() - 1);
    }

    private void truncate(int size) {
        while (stack.size() > size) {
            stack.remove(stack.size() - 1);
        }
    }

    /**
     * Opens a frame holding first and then args from the from-th on; returns the outer frame's
     * base for leave().
     */
    private int enter(LuaValue first, Varargs args, int from) {
        int outer = base;
        base = stack.size();
        push(first);
        for (int i = from; i <= args.narg(); i++) {
            push(args.arg(i));
        }
        return outer;
    }

    private void leave(int outer) {
        truncate(base);
        base = outer;
    }

    /**
     * Lua's view of the Java objects luaj hands back: a LuaObject becomes its Lua value again,
     * other objects become JavaObject userdata; strings, numbers, arrays and classes stay as luaj
     * made them.
     */
    private LuaValue fromJava(LuaValue v) {
        if (v instanceof JavaObject || !(v instanceof LuaUserdata)) {
            return v;
        }
        Object obj = v.touserdata();
        if (obj instanceof LuaObject) {
            return ((LuaObject) obj).value;
        }
        if (obj == null || obj instanceof Class || obj.getClass().isArray()) {
            return v;
        }
        return new JavaObject(obj);
    }

    /** Lua tables and functions given to Java methods arrive as LuaObject. */
    private LuaValue forJava(LuaValue v) {
        if (v.istable() || v.isfunction()) {
            return LuaValue.userdataOf(new LuaObject(this, v));
        }
        return v;
    }

    /**
     * Lua 5.1's string.format: %e, %f and %g (flags, width, precision) as C's printf gives them, rounding
     * the number's exact value to nearest, ties to even (luaj 3.0.1 gives the plain number); the other
     * conversions are luaj's.
     */
    private static final class Format extends VarArgFunction {

        private static final Pattern SPEC = Pattern.compile("([-+ #0]*)(\\d*)(?:\\.(\\d*))?([a-zA-Z])");

        private final LuaValue luaj;

        Format(LuaValue luaj) {
            this.luaj = luaj;
        }

        @Override
        public Varargs invoke(Varargs args) {
            String format = args.checkjstring(1);
            StringBuilder rest = new StringBuilder();
            ArrayList<LuaValue> values = new ArrayList<>();
            int arg = 1;
            for (int i = 0; i < format.length(); i++) {
                rest.append(format.charAt(i));
                if (format.charAt(i) != '%') {
                    continue;
                }
                if (format.startsWith("%", i + 1)) {
                    rest.append('%');
                    i++;
                    continue;
                }
                Matcher m = SPEC.matcher(format).region(i + 1, format.length());
                arg++;
                if (m.lookingAt() && "eEfgG".contains(m.group(4))) {
                    rest.setLength(rest.length() - 1);
                    rest.append(printf(m.group(1), m.group(2), m.group(3), m.group(4).charAt(0), args.checkdouble(arg)));
                    i = m.end() - 1;
                } else if (arg <= args.narg()) {
                    values.add(args.arg(arg));
                }
            }
            return luaj.invoke(LuaValue.varargsOf(LuaValue.valueOf(rest.toString()), LuaValue.varargsOf(values.toArray(new LuaValue[0]))));
        }

        static String printf(String flags, String width, String precision, char conversion, double x) {
            int p = precision == null ? 6 : precision.isEmpty() ? 0 : Integer.parseInt(precision);
            boolean alt = flags.contains("#"), finite = !Double.isNaN(x) && !Double.isInfinite(x);
            String sign = x < 0 || x == 0 && 1 / x < 0 ? "-" : flags.contains("+") ? "+" : flags.contains(" ") ? " " : "";
            String body;
            if (!finite) {
                body = Double.isNaN(x) ? "nan" : "inf";
            } else if (Character.toLowerCase(conversion) == 'g') {
                BigDecimal v = new BigDecimal(Math.abs(x));
                int significant = p == 0 ? 1 : p, e = exponent(v, significant);
                body = significant > e && e >= -4 ? fixed(v, significant - 1 - e, alt) : scientific(v, significant - 1, alt);
                if (!alt && body.contains(".")) {
                    int end = body.indexOf('e') < 0 ? body.length() : body.indexOf('e');
                    body = body.substring(0, end).replaceAll("0+$", "").replaceAll("\\.$", "") + body.substring(end);
                }
            } else {
                BigDecimal v = new BigDecimal(Math.abs(x));
                body = Character.toLowerCase(conversion) == 'f' ? fixed(v, p, alt) : scientific(v, p, alt);
            }
            body = Character.isUpperCase(conversion) ? body.toUpperCase() : body;
            String pad = " ".repeat(Math.max(0, (width.isEmpty() ? 0 : Integer.parseInt(width)) - sign.length() - body.length()));
            if (flags.contains("-")) {
                return sign + body + pad;
            }
            return flags.contains("0") && finite ? sign + pad.replace(' ', '0') + body : pad + sign + body;
        }

        private static String fixed(BigDecimal v, int p, boolean alt) {
            return v.setScale(p, RoundingMode.HALF_EVEN).toPlainString() + (alt && p == 0 ? "." : "");
        }

        private static String scientific(BigDecimal v, int p, boolean alt) {
            int e = exponent(v, p + 1);
            String digits = v.signum() == 0 ? "0" : v.round(new MathContext(p + 1, RoundingMode.HALF_EVEN)).unscaledValue().toString();
            digits = (digits + "0".repeat(p + 1)).substring(0, p + 1);
            return digits.charAt(0) + (p > 0 || alt ? "." : "") + digits.substring(1)
                    + (e < 0 ? "e-" : "e+") + (Math.abs(e) < 10 ? "0" : "") + Math.abs(e);
        }

        /** The decimal exponent of v rounded to the given number of significant digits. */
        private static int exponent(BigDecimal v, int significant) {
            if (v.signum() == 0) {
                return 0;
            }
            BigDecimal r = v.round(new MathContext(significant, RoundingMode.HALF_EVEN));
            return r.precision() - r.scale() - 1;
        }
    }

    /**
     * A Java object in Lua. Fields and methods are found by luaj's reflection; a method call runs
     * inside a stack frame holding the object and the arguments, as the bindings expect.
     */
    private final class JavaObject extends LuaUserdata {

        private final LuaValue peer;

        JavaObject(Object obj) {
            super(obj);
            peer = CoerceJavaToLua.coerce(obj);
        }

        @Override
        public LuaValue get(LuaValue key) {
            LuaValue member = peer.get(key);
            return member.isfunction() ? new Method(member, touserdata(), key.tojstring()) : fromJava(member);
        }

        @Override
        public void set(LuaValue key, LuaValue value) {
            peer.set(key, forJava(value));
        }
    }

    private final class Method extends VarArgFunction {

        private final LuaValue method;
        private final Object target;
        private final String name;

        Method(LuaValue method, Object target, String name) {
            this.method = method;
            this.target = target;
            this.name = name;
        }

        @Override
        public Varargs invoke(Varargs args) {
            LuaValue[] in = new LuaValue[args.narg()];
            for (int i = 0; i < in.length; i++) {
                in[i] = forJava(args.arg(i + 1));
            }
            int outer = enter(args.arg1(), args, 2);
            try {
                java.lang.reflect.Method m = booleanOverload(in);
                if (m == null) {
                    return fromJava(method.invoke(LuaValue.varargsOf(in)).arg1());
                }
                Object[] params = new Object[in.length - 1];
                for (int i = 0; i < params.length; i++) {
                    params[i] = CoerceLuaToJava.coerce(in[i + 1], m.getParameterTypes()[i]);
                }
                return fromJava(CoerceJavaToLua.coerce(m.invoke(target, params)));
            } catch (InvocationTargetException e) {
                throw new LuaError(e.getCause());
            } catch (IllegalAccessException e) {
                throw new LuaError(e);
            } finally {
                leave(outer);
            }
        }

        /**
         * luaj takes a number as a fair fit for a boolean parameter (and a small one as a poor fit
         * for an int), so of f(float, int, Object) and f(float, boolean, Object) it would call the
         * boolean one; luajava gives a boolean parameter a Lua boolean only. Where same-named methods
         * with as many parameters as arguments differ so, the first whose boolean parameters are
         * exactly those given booleans; else null (luaj chooses).
         */
        private java.lang.reflect.Method booleanOverload(LuaValue[] in) {
            java.lang.reflect.Method pick = null;
            int count = 0;
            boolean anyBoolean = false;
            for (java.lang.reflect.Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != in.length - 1) {
                    continue;
                }
                count++;
                boolean fits = true;
                for (int i = 0; i < m.getParameterCount(); i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    boolean bool = type == boolean.class || type == Boolean.class;
                    anyBoolean |= bool;
                    fits &= bool == in[i + 1].isboolean();
                }
                pick = pick == null && fits ? m : pick;
            }
            return count > 1 && anyBoolean ? pick : null;
        }
    }
}
