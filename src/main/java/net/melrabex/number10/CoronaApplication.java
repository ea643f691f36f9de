/*
 * Hooks into application start-up with a runtime listener, so the registration happens again on
 * every runtime's onLoaded rather than once.
 */
package net.melrabex.number10;

import android.app.Application;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;

/**
 * The app's Application. It registers Show as the Lua global "show" in each Corona runtime before
 * the game's Lua runs.
 */
public class CoronaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs Application.onCreate before any activity, so the listener is in place
        // before the first runtime loads.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime runtime) {
                runtime.getLuaState().register(new Show());
            }
        });
    }
}
