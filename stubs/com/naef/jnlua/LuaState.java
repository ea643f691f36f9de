package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JNLua's LuaState: a stack of values over LuaJ, which runs the Lua. Indexes count
 * from 1 at the bottom; negative ones count from -1 at the top.
 */
public class LuaState {
    private final Globals globals;
    private final List<LuaValue> stack = new ArrayList<LuaValue>();

    public LuaState() {
        // Opens LuaJ's standard libraries at once, unlike JNLua, whose new LuaState has no
        // libraries until openLibs is called.
        this(JsePlatform.standardGlobals());
    }

    private LuaState(Globals globals) {
        this.globals = globals;
    }

    private LuaValue get(int index) {
        int i = index > 0 ? index - 1 : stack.size() + index;
        return i < stack.size() ? stack.get(i) : LuaValue.NIL;
    }

    private LuaValue removeTop() {
        return stack.remove(stack.size() - 1);
    }

    /** Raises a Lua error unless the value at index is of the given type. */
    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            throw new LuaError("bad argument #" + index + " (" + type.displayText() + " expected, got "
                    + type(index).displayText() + ")");
        }
    }

    public void pushNil() {
        stack.add(LuaValue.NIL);
    }

    /** Pops a key and pushes the next key and value of the table at index; false at the end. */
    public boolean next(int index) {
        LuaValue table = get(index);
        Varargs entry = table.checktable().next(removeTop());
        if (entry.arg1().isnil()) {
            return false;
        }
        stack.add(entry.arg1());
        stack.add(entry.arg(2));
        return true;
    }

    public LuaType type(int index) {
        return LuaType.values()[get(index).type()];
    }

    /** The string or number at index as text, else null. */
    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public int toInteger(int index) {
        return get(index).toint();
    }

    public double toNumber(int index) {
        return get(index).todouble();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) {
            removeTop();
        }
    }

    /**
     * Sets the Lua global getName() to the function. Each call runs invoke on a new stack that holds
     * the call's arguments; a Java exception it throws becomes a Lua error.
     */
    public void register(final NamedJavaFunction function) {
        globals.set(function.getName(), new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                // Hands invoke a new LuaState object holding only the call's arguments, whereas
                // JNLua passes the registering LuaState itself, its stack narrowed to the call.
                LuaState callState = new LuaState(globals);
                for (int i = 1; i <= args.narg(); i++) {
                    callState.stack.add(args.arg(i));
                }
                int results;
                try {
                    results = function.invoke(callState);
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                }
                List<LuaValue> top = callState.stack.subList(callState.stack.size() - results, callState.stack.size());
                return LuaValue.varargsOf(top.toArray(new LuaValue[0]));
            }
        });
    }

    /** Compiles the Lua source and pushes it as a function. */
    public void load(String chunk, String chunkName) {
        stack.add(globals.load(chunk, chunkName));
    }

    /** Calls the function below the top nargs values with them as arguments, and pushes nresults results. */
    public void call(int nargs, int nresults) {
        LuaValue[] args = new LuaValue[nargs];
        for (int i = nargs - 1; i >= 0; i--) {
            args[i] = removeTop();
        }
        Varargs results = removeTop().invoke(LuaValue.varargsOf(args));
        for (int i = 1; i <= nresults; i++) {
            stack.add(results.arg(i));
        }
    }
}
