package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Corona engine's CoronaEnvironment: the running CoronaActivity and the runtime
 * listeners it tells.
 */
public final class CoronaEnvironment {
    static CoronaActivity coronaActivity;
    static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<CoronaRuntimeListener>();

    private CoronaEnvironment() {
    }

    /** The running CoronaActivity, or null before one is created. */
    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        runtimeListeners.add(listener);
    }
}
