/*
 * Stores one login as a three-key JSON object in a fixed file under the app's files directory and
 * reads it back into an Account. Each save writes the whole object again, and the key names must
 * stay the same in saveAccountInfo and readAccountInfo.
 */
package com.dallerio.app.common;

import android.content.Context;

import cn.mibetia.util.FileUtils;

import com.dallerio.app.model.entity.Account;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored login: user name, password and access token kept in a file in the app's private
 * storage, read back for the silent re-login.
 */
public class AccountFile {

    private static final String FILE_NAME = "account.dat";

    private final File file;

    public AccountFile(Context context) {
        // Only the directory is taken from the context; the object keeps no reference to any
        // context.
        file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    public boolean accountFileExists() {
        return file.exists();
    }

    /**
     * Returns null when no account is stored or the file cannot be read; missing fields stay "".
     */
    public Account readAccountInfo() {
        String text = FileUtils.readText(file.getAbsolutePath());
        // Null or empty text is treated as no stored account.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Account account = new Account();
            account.Account = json.optString("account");
            account.PassWord = json.optString("password");
            account.AccessToken = json.optString("accesstoken");
            return account;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Drops the stored login (a logout), so that no start logs it in again. */
    public void clearAccountInfo() {
        // The boolean result of delete is ignored; accountFileExists shows whether the file is
        // gone.
        file.delete();
    }

    public void saveAccountInfo(Context context, String account, String password, String accessToken) {
        JSONObject json = new JSONObject();
        try {
            // Nulls become empty strings, so all three keys are always present in the file.
            json.put("account", account == null ? "" : account);
            json.put("password", password == null ? "" : password);
            json.put("accesstoken", accessToken == null ? "" : accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error writeText is never reached, so the previous file stays as it was.
            return;
        }
        FileUtils.writeText(json.toString(), file.getAbsolutePath());
    }
}
