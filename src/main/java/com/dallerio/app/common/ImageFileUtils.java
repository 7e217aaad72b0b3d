/*
 * Gives absolute paths for the app's image and camera directories, creating them when missing;
 * each ends in a separator so callers can append a file name, e.g. ".../image/" + "avatar.jpg".
 */
package com.dallerio.app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its picture files (camera captures, cropped avatars), and a plain file
 * check. The directories are the app's own on external storage, or in internal storage when
 * that is not available; each path ends with a separator.
 */
public class ImageFileUtils {

    public static boolean fileExists(String path) {
        // Null and empty paths are false without touching the disk; a directory is false too, as
        // isFile needs a regular file.
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    /** Directory for images the app writes itself, such as a cropped avatar. */
    public static String getImageDir(Context context) {
        return ensureDir(context, "image");
    }

    /** Directory for camera captures. */
    public static String getPicturesDir(Context context) {
        return ensureDir(context, Environment.DIRECTORY_PICTURES);
    }

    private static String ensureDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // getExternalFilesDir gives null when external storage is not available.
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
