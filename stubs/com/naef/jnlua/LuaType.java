package com.naef.jnlua;

/**
 * Stand-in for JNLua's LuaType: Lua's value types, in the order of LuaJ's type numbers.
 */
public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD;

    /** The name Lua gives the type, for example "table". */
    public String displayText() {
        return name().toLowerCase();
    }
}
