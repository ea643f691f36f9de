package com.ansca.corona;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for the Corona engine's CoronaRuntime: holds the Lua state that the game runs in.
 */
public class CoronaRuntime {
    private final LuaState luaState;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
