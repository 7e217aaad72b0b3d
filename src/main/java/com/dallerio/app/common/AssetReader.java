/*
 * Reads a whole asset file into a String decoded as UTF-8, sizing the buffer from available() and
 * filling it with a single read call.
 */
package com.dallerio.app.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetReader {
    public static String readAssetText(Context ctx,String name){
        String result = "";
        AssetManager assetManager = ctx.getResources().getAssets();
        try {
            InputStream is = assetManager.open(name);
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            result = EncodingUtils.getString(buffer,"UTF-8");
            is.close();
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets the initial result instead
            // of an exception.
            e.printStackTrace();
        }
        return result;
    }
}
