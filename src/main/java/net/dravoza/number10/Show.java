/*
 * Exposes a Lua-callable function that reads an options table, decodes a cached image, copies it
 * as a JPEG into a folder under the public Pictures directory and opens the system share chooser.
 * invoke walks the table for message, fileName and subject, then builds an ACTION_SEND intent
 * whose text and subject come from the table, or are empty when absent. The image is attached only
 * when saveBitmapAsFile, its one helper, reports a successful write.
 */
package net.dravoza.number10;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Show  implements NamedJavaFunction {

    @Override
    public String getName() {
        return "show";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Stops before reading any arguments when there is no activity to start the chooser from.
        CoronaActivity activity= CoronaEnvironment.getCoronaActivity(); if (activity==null) return 1;
        String textToShare = "";
        String fileName = "";
        String sharedSubject = "";
        LuaType keyType;
        luaState.checkType(1, LuaType.TABLE);
        // Lua table walk: pushNil seeds the first key, next(1) replaces the key with the next key
        // at -2 and its value at -1, and returns false after the last pair.
        for (luaState.pushNil(); luaState.next(1);) {

            String key = null;
            keyType = luaState.type(-2);
            switch (keyType) {
                case STRING:
                    key = luaState.toString(-2);
                    break;
                case NUMBER:
                    // Numeric keys become integer strings such as "1", which never match the
                    // option names, so array entries are ignored.
                    key = Integer.toString(luaState.toInteger(-2));
                    break;
            }
            if (key != null) {
                LuaType valueType = luaState.type(-1);
                String value;
                switch (valueType) {
                    case STRING:
                        value = luaState.toString(-1);
                        break;
                    case NUMBER:
                        // Numbers always render as doubles, so a value of 3 becomes "3.0".
                        value = Double.toString(luaState.toNumber(-1));
                        break;
                    case BOOLEAN:
                        value = Boolean.toString(luaState.toBoolean(-1));
                        break;
                    default:
                        value = valueType.displayText();
                        break;
                }
                if (value == null) {
                    value = "";
                }
                if (key.equals("message")) {
                    textToShare = value;
                } else if (key.equals("fileName")) {
                    fileName = value;
                } else if (key.equals("subject")) {
                    sharedSubject = value;
                }
            }
            // Pops only the value, leaving the key on top for the next call to next.
            luaState.pop(1);
        }


        // fileName is resolved under Caches/ in the app cache directory; decodeFile yields null
        // when that file is missing or not a decodable image.
        Bitmap bitmapToShare = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "Caches/" + fileName).toString());

        File noMediaDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".nomedia");
        if (noMediaDirectory.exists() == false) noMediaDirectory.mkdirs();

        // Save the Bitmap into the ".nomedia" folder of the public Pictures directory.
        File imageFile = new File(noMediaDirectory, "shared_image.jpg");
        // Short-circuits so nothing is written when decoding failed; the fixed name means each
        // share overwrites the previous image.
        boolean imageSaved = bitmapToShare != null && saveBitmapAsFile(bitmapToShare, imageFile);

        // Share the image to other applications.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,sharedSubject);

        shareIntent.setType("text/plain");
        // Without a saved image only the text is shared.
        if (imageSaved) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));

        return 0;
    }

    /**
     * Returns false when the file cannot be written.
     */
    private boolean saveBitmapAsFile(Bitmap bitmapToSave, File destinationFile)
    {
        try {
            FileOutputStream outputStream = new FileOutputStream(destinationFile);
            // JPEG at quality 90 of 100; true is returned when opening, writing and closing threw
            // no IOException.
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
            return true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
