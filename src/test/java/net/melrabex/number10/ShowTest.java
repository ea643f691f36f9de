/*
 * Checks what the Lua global show hands to Android when a script calls it: each test runs one line
 * of Lua in the live runtime and inspects the share intent wrapped in the chooser that the call
 * starts. Before every test a small PNG is written into the activity's cache, so scripts can name
 * shot.png as their image.
 */
package net.melrabex.number10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Lua calls show in the running app, as CoronaApplication registers it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    /**
     * Rebuilt before each test, so every test gets its own runtime and its own queue of started
     * activities.
     */
    private CoronaActivity activity;

    @Before
    public void startAndCaptureScreen() throws Exception {
        activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        File caches = new File(activity.getCacheDir(), "Caches");
        caches.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(caches, "shot.png"))) {
            // A 4 by 4 bitmap compressed as PNG gives a file of nonzero length, which the first
            // test checks through the stream URI; the quality 100 has no effect on PNG.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the script as a main chunk with no arguments or results, requires the next started
     * activity to be a chooser, and returns the intent it wraps; a Lua error propagates out as a
     * RuntimeException.
     */
    private Intent share(String lua) {
        LuaState luaState = activity.getRuntime().getLuaState();
        luaState.load(lua, "test");
        luaState.call(0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesMessageSubjectAndSavedImage() {
        Intent shared = share("show{message=\"I scored 10\", fileName=\"shot.png\", subject=\"Number 10\"}");
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("I scored 10", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Number 10", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void nonTableArgumentRaisesLuaError() {
        RuntimeException error = assertThrows(RuntimeException.class, () -> share("show(\"x\")"));
        // contains rather than equals, so any location text the Lua engine puts around the message
        // does not matter.
        assertTrue(error.getMessage(), error.getMessage().contains("table expected, got string"));
    }

    @Test
    public void numberAndBooleanValuesArriveAsText() {
        Intent shared = share("show{message=3, subject=true, fileName=\"shot.png\"}");
        // The number arrives in Java's double form, so 3 reads as "3.0", not "3"; true arrives as
        // the text "true".
        assertEquals("3.0", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("true", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void missingKeysStayEmptyAndOtherKeysAreIgnored() {
        // Only message, subject and fileName count: the title and the array entry [1] change
        // nothing, and absent keys come back as empty strings, not null.
        Intent shared = share("show{fileName=\"shot.png\", title=\"x\", [1]=\"y\"}");
        assertEquals("", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void missingImageSharesTheTextAlone() {
        // As on a device, a file that is missing decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With no image, the share falls back to text/plain with no EXTRA_STREAM, and the message
        // still goes through.
        Intent shared = share("show{message=\"I scored 10\", fileName=\"gone.png\"}");
        assertEquals("text/plain", shared.getType());
        assertEquals("I scored 10", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
