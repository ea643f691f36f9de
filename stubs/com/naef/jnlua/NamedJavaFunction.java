package com.naef.jnlua;

/**
 * Stand-in for JNLua's NamedJavaFunction: a Java function that LuaState.register makes a Lua global.
 */
public interface NamedJavaFunction {
    String getName();

    /** Reads the call's arguments from the stack and returns how many values on its top are the results. */
    int invoke(LuaState luaState);
}
