package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for the Corona engine's CoronaActivity. When created it becomes the running activity,
 * makes a runtime with a new Lua state and hands it to each runtime listener, where the engine would
 * go on to run the game's Lua. It draws nothing.
 */
public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.coronaActivity = this;
        runtime = new CoronaRuntime(new LuaState());
        for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
            listener.onLoaded(runtime);
        }
    }

    /** The runtime in which the game's Lua runs. */
    public CoronaRuntime getRuntime() {
        return runtime;
    }
}
