/*
 * Static getters and setters over one private SharedPreferences file. Each key has a fixed default
 * that is returned when nothing was saved under it. String values go through the getString and
 * putString helpers, while numbers and flags go straight through the editor. Every write except
 * the cached JSON uses commit, which blocks until the value is written. Cached responses share the
 * same file under keys that start with json_, a prefix none of the fixed keys use, so they cannot
 * collide with them.
 */
package com.dallerio.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallerio.app.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SharedPreferences store: session, tokens, splash ad, pay type, settings flags, the
 * auto-download list, location and the cached JSON responses. Every value is written to the
 * preferences file, so it survives a restart.
 */
public class AppPreferences {

    /**
     * Values saved earlier stay readable only while this file name is unchanged.
     */
    private static final String PREFS_NAME = "dallerio_app_preferences";

    /**
     * These strings are the names stored on disk; changing one loses the value saved under the old
     * name.
     */
    private static final String KEY_ACCESS_TOKEN = "accesstoken";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "userinfo";
    private static final String KEY_SYS_USER_ID = "sysuserid";
    private static final String KEY_PUSH_MSG_ID = "pushmsgid";
    private static final String KEY_MANAGER_MSG_ID = "managermsgid";
    private static final String KEY_JUST_WIFI_DOWNLOAD = "justwifidownload";
    private static final String KEY_DELETE_AFTER_INSTALL = "deleteafterinstall";
    private static final String KEY_PUSH_DOWNLOAD_TIPS = "pushdownloadtips";
    private static final String KEY_ENCRYPT_KEY = "encryptkey";
    private static final String KEY_BBS_LOGIN_URL = "bbsloginurl";
    private static final String KEY_BBS_KEYWORDS = "bbskeywords";
    private static final String KEY_BBS_LOGIN_KEY = "bbsloginkey";
    private static final String KEY_USER_PRO_URL = "userprourl";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_AD_SHOW_TIME = "adshowtime";
    private static final String KEY_SPLASH_AD = "splashad";
    private static final String KEY_SPLASH_REGION_CODE = "splashregioncode";
    private static final String KEY_PACK_NAMES_INSTALLED = "packnamesinstalled";
    private static final String KEY_DO_NOT_UPDATE_VERSION = "donotupdateversion";
    private static final String KEY_PAY_TYPE = "paytype";
    private static final String KEY_FIRST_RECHARGE = "firstrecharge";
    private static final String KEY_PRAISE_INTERVAL = "praiseinterval";
    private static final String KEY_AUTO_DOWNLOAD_PACK_NAME = "autodownloadpackname";
    private static final String KEY_SINGLE_GAME_PACK_NAME = "singlegamepackname";
    /**
     * Put in front of every cache key; e.g. key "home" is stored as "json_home".
     */
    private static final String KEY_JSON_PREFIX = "json_";

    /**
     * Looked up on each call; the platform caches the instance for each name, so repeated calls
     * reuse the same object.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defValue) {
        // Each key must always be written with one type; reading a key with a different type
        // throws ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    private static void putString(Context context, String key, String value) {
        // commit writes on the calling thread, and its boolean result is ignored.
        prefs(context).edit().putString(key, value).commit();
    }

    private static void remove(Context context, String key) {
        // After a remove, the next get returns the key's default again, e.g. an empty string for
        // the access token.
        prefs(context).edit().remove(key).commit();
    }

    // ========== session ==========

    public static String getAccessToken(Context context) {
        // An empty string, not null, means no token has been saved.
        return getString(context, KEY_ACCESS_TOKEN, "");
    }

    public static void saveAccessToken(Context context, String accessToken) {
        putString(context, KEY_ACCESS_TOKEN, accessToken);
    }

    public static void clearAccessToken(Context context) {
        remove(context, KEY_ACCESS_TOKEN);
    }

    public static String getUsername(Context context) {
        return getString(context, KEY_USERNAME, "");
    }

    public static void saveUsername(Context context, String username) {
        putString(context, KEY_USERNAME, username);
    }

    public static String getPassword(Context context) {
        return getString(context, KEY_PASSWORD, "");
    }

    public static void savePassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    public static void clearPassword(Context context) {
        remove(context, KEY_PASSWORD);
    }

    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    public static void clearToken(Context context) {
        remove(context, KEY_TOKEN);
    }

    /** Returns null when no session is saved or the saved JSON cannot be read. */
    public static UserInfo getUserInfo(Context context) {
        // The default here is null, unlike the empty string used by the other string getters, so a
        // missing session is seen directly.
        String json = getString(context, KEY_USER_INFO, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new UserInfo(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // Saving null clears the stored session instead of writing anything.
        if (userInfo == null) {
            clearUserInfo(context);
        } else {
            // Stored as the JSON text from toJson and rebuilt by the UserInfo JSONObject
            // constructor, so the two must use the same field names.
            putString(context, KEY_USER_INFO, userInfo.toJson());
        }
    }

    public static void clearUserInfo(Context context) {
        remove(context, KEY_USER_INFO);
    }

    public static long getSysUserId(Context context) {
        // 0 when no id has been saved; the push and manager message ids below use the same
        // default.
        return prefs(context).getLong(KEY_SYS_USER_ID, 0);
    }

    public static void saveSysUserId(Context context, long value) {
        prefs(context).edit().putLong(KEY_SYS_USER_ID, value).commit();
    }

    public static long getPushMsgId(Context context) {
        return prefs(context).getLong(KEY_PUSH_MSG_ID, 0);
    }

    public static void savePushMsgId(Context context, long value) {
        prefs(context).edit().putLong(KEY_PUSH_MSG_ID, value).commit();
    }

    public static int getManagerMsgId(Context context) {
        return prefs(context).getInt(KEY_MANAGER_MSG_ID, 0);
    }

    public static void saveManagerMsgId(Context context, int value) {
        prefs(context).edit().putInt(KEY_MANAGER_MSG_ID, value).commit();
    }

    public static String getEncryptKey(Context context) {
        // An empty string when no key has been saved.
        return getString(context, KEY_ENCRYPT_KEY, "");
    }

    public static void saveEncryptKey(Context context, String key) {
        putString(context, KEY_ENCRYPT_KEY, key);
    }

    // ========== settings flags ==========

    /** Auto download (and resume) on Wi-Fi; on until the user turns it off. */
    public static boolean isJustWifiDownload(Context context) {
        return prefs(context).getBoolean(KEY_JUST_WIFI_DOWNLOAD, true);
    }

    public static void setJustWifiDownload(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_JUST_WIFI_DOWNLOAD, flag).commit();
    }

    public static boolean isDeleteAfterInstall(Context context) {
        // False until the user turns it on, unlike the Wi-Fi and push-tip flags, which default to
        // true.
        return prefs(context).getBoolean(KEY_DELETE_AFTER_INSTALL, false);
    }

    public static void setDeleteAfterInstall(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_DELETE_AFTER_INSTALL, flag).commit();
    }

    public static boolean isPushDownloadTips(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_DOWNLOAD_TIPS, true);
    }

    public static void setPushDownloadTips(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_PUSH_DOWNLOAD_TIPS, flag).commit();
    }

    // ========== server configuration ==========

    public static String getBbsLoginUrl(Context context) {
        return getString(context, KEY_BBS_LOGIN_URL, "");
    }

    public static String getBbsKeywords(Context context) {
        return getString(context, KEY_BBS_KEYWORDS, "");
    }

    public static String getBbsLoginKey(Context context) {
        return getString(context, KEY_BBS_LOGIN_KEY, "");
    }

    public static void saveBbsLoginParams(Context context, String loginUrl, String keywords, String loginKey) {
        // All three values go into one editor and one commit, so they are saved together or not at
        // all.
        prefs(context).edit().putString(KEY_BBS_LOGIN_URL, loginUrl)
                .putString(KEY_BBS_KEYWORDS, keywords)
                .putString(KEY_BBS_LOGIN_KEY, loginKey).commit();
    }

    public static String getUserProUrl(Context context) {
        return getString(context, KEY_USER_PRO_URL, "");
    }

    public static void saveUserProUrl(Context context, String url) {
        putString(context, KEY_USER_PRO_URL, url);
    }

    public static int getAdShowTime(Context context) {
        // 0 until a value has been saved.
        return prefs(context).getInt(KEY_AD_SHOW_TIME, 0);
    }

    public static void saveAdShowTime(Context context, int value) {
        prefs(context).edit().putInt(KEY_AD_SHOW_TIME, value).commit();
    }

    public static String getSplashAd(Context context) {
        return getString(context, KEY_SPLASH_AD, "");
    }

    public static void saveSplashAd(Context context, String json) {
        putString(context, KEY_SPLASH_AD, json);
    }

    public static String getSplashRegionCode(Context context) {
        // Defaults to "0" rather than an empty string when no region code has been saved.
        return getString(context, KEY_SPLASH_REGION_CODE, "0");
    }

    public static void saveSplashRegionCode(Context context, String regionCode) {
        putString(context, KEY_SPLASH_REGION_CODE, regionCode);
    }

    /** The version id the user chose to skip; -1 when none was chosen. */
    public static int getDoNotUpdateVersion(Context context) {
        return prefs(context).getInt(KEY_DO_NOT_UPDATE_VERSION, -1);
    }

    // ========== location ==========

    public static String getLongitude(Context context) {
        return getString(context, KEY_LONGITUDE, "");
    }

    public static String getLatitude(Context context) {
        return getString(context, KEY_LATITUDE, "");
    }

    public static void saveLocation(Context context, double longitude, double latitude) {
        // Both coordinates are stored as text from String.valueOf, e.g. 116.4 becomes "116.4", in
        // one commit; the getters return an empty string until a location has been saved.
        prefs(context).edit().putString(KEY_LONGITUDE, String.valueOf(longitude))
                .putString(KEY_LATITUDE, String.valueOf(latitude)).commit();
    }

    // ========== pay, recharge, praise ==========

    public static int getPayType(Context context) {
        // -1 when no pay type has been chosen.
        return prefs(context).getInt(KEY_PAY_TYPE, -1);
    }

    public static void savePayType(Context context, int typeId) {
        prefs(context).edit().putInt(KEY_PAY_TYPE, typeId).commit();
    }

    public static String getFirstRecharge(Context context) {
        return getString(context, KEY_FIRST_RECHARGE, "");
    }

    public static void saveFirstRecharge(Context context, String value) {
        putString(context, KEY_FIRST_RECHARGE, value);
    }

    public static String getPraiseInterval(Context context) {
        return getString(context, KEY_PRAISE_INTERVAL, "");
    }

    public static void savePraiseInterval(Context context, String value) {
        putString(context, KEY_PRAISE_INTERVAL, value);
    }

    // ========== games ==========

    public static String getPackNamesInstalled(Context context) {
        // Kept as a single string; how the names are joined is up to the caller.
        return getString(context, KEY_PACK_NAMES_INSTALLED, "");
    }

    public static void savePackNamesInstalled(Context context, String names) {
        putString(context, KEY_PACK_NAMES_INSTALLED, names);
    }

    public static String getAutoDownloadPackName(Context context) {
        return getString(context, KEY_AUTO_DOWNLOAD_PACK_NAME, "");
    }

    public static void saveAutoDownloadPackName(Context context, String names) {
        putString(context, KEY_AUTO_DOWNLOAD_PACK_NAME, names);
    }

    public static String getSingleGamePackName(Context context) {
        return getString(context, KEY_SINGLE_GAME_PACK_NAME, "");
    }

    public static void saveSingleGamePackName(Context context, String names) {
        putString(context, KEY_SINGLE_GAME_PACK_NAME, names);
    }

    // ========== cached responses ==========

    /** Returns null when nothing is cached under the key or the cache cannot be read. */
    public static JSONObject loadJson(Context context, String key) {
        // Uses null as the default so that a missing entry is told apart from an empty one; both
        // make the method return null.
        String json = getString(context, KEY_JSON_PREFIX + key, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // A new JSONObject is parsed on every call, so changes a caller makes to it do not
            // touch the cache.
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The write goes to disk in the background (apply); loadJson sees it at once. */
    public static void saveJsonAsync(Context context, String key, JSONObject json) {
        // A null object is ignored, leaving any earlier cache entry under the key in place.
        if (json == null) {
            return;
        }
        prefs(context).edit().putString(KEY_JSON_PREFIX + key, json.toString()).apply();
    }
}
