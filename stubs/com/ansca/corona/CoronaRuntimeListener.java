package com.ansca.corona;

/**
 * Stand-in for the Corona engine's CoronaRuntimeListener: told when a runtime is ready for the
 * game's Lua.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);
}
