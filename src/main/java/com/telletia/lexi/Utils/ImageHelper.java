/*
 * Loads a downloaded topic picture from the app's files folder as a Bitmap, using the context that
 * GlobalApplication keeps.
 */
package com.telletia.lexi.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telletia.lexi.GlobalApplication;

import java.io.File;

/**
 * Reads the topic pictures that FirebaseHelper downloads into the files directory.
 */
public class ImageHelper {

    /**
     * Returns the downloaded picture name + ".jpg" as a Bitmap, or null when it is not there.
     */
    public static Bitmap readImageFile(String name) {
        // The name gets ".jpg" appended, so callers pass it without an extension; for example
        // "cat" reads cat.jpg in the files folder.
        File file = new File(GlobalApplication.getAppContext().getFilesDir(), name + ".jpg");
        if (!file.exists()) {
            return null;
        }
        // decodeFile can also return null when the file exists but cannot be decoded.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
