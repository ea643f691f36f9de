/*
 * Runs one share under Robolectric and prints what came out instead of asserting, so a chosen
 * image and script can be inspected by hand. Order matters: the activity must exist before the
 * image goes into its cache directory, and the script must run before the started chooser is read.
 */
package net.melrabex.number10;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start, as the README runs it: the engine's part and no more. It starts CoronaActivity,
 * puts the image of -Dimage where the engine saves a capture, runs the Lua of -Dlua and prints the
 * shared intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

    @Test
    public void run() throws Exception {
        // setup() drives the activity through onCreate, which makes the runtime and calls the
        // listeners the application added, so show exists before any Lua loads.
        CoronaActivity activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        // Both -Dimage and -Dlua must be set; a missing property gives null, and new File(null)
        // throws a NullPointerException.
        File image = new File(System.getProperty("image"));
        File caches = new File(activity.getCacheDir(), "Caches");
        caches.mkdirs();
        // The copy keeps the image's own name, so the script's fileName must match it;
        // REPLACE_EXISTING lets a rerun overwrite the earlier copy.
        Files.copy(image.toPath(), new File(caches, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);

        LuaState luaState = activity.getRuntime().getLuaState();
        // A syntax or runtime error in the script surfaces as a RuntimeException, which is printed
        // and ends the run before any intent is read.
        try {
            luaState.load(System.getProperty("lua"), "lua");
            luaState.call(0, 0);
        } catch (RuntimeException e) {
            System.out.println("Lua error: " + e.getMessage());
            return;
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.println("title: " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        System.out.println("action: " + shared.getAction());
        System.out.println("type: " + shared.getType());
        System.out.println("text: " + shared.getStringExtra(Intent.EXTRA_TEXT));
        System.out.println("subject: " + shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // File.length gives 0 for a file that does not exist, so an unreadable attachment prints
        // as 0 bytes.
        System.out.println("stream: " + (stream == null ? "none" : stream + " " + new File(stream.getPath()).length() + " bytes"));
    }
}
