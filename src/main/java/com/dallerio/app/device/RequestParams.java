/*
 * Builds the request header anew on every call from current state: packet id, server-given device
 * id, cached token, session user, device and build facts, and app version. buildHeader feeds
 * GameResponseHandler directly; the query builders URL-encode the same object for web pages, and
 * signParams makes the digest that goes with user data.
 */
package com.dallerio.app.device;

import android.content.Context;
import android.os.Build;

import cn.mibetia.core.util.DeviceUtil;
import cn.mibetia.util.StringUtils;
import cn.mibetia.util.crypto.impl.Md5Util;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.BaseInitConfig;
import com.dallerio.app.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields that say who asks and from which device and build: the "header" of every request
 * (see GameResponseHandler) and the "content" query of the server's own web pages.
 */
public class RequestParams {

	/**
	 * The header as a JSON object: packetid, sysuserid, token, userid, devicecode, model,
	 * manufacturer, osversion, sdk, network, package, versioncode, versionname.
	 */
	static JSONObject buildHeader(Context context) {
		JSONObject header = new JSONObject();
		try {
			String packetId = PacketConfig.getPacketId();
			// The packet id is read from its file only while none is set, then kept in
			// PacketConfig so later headers skip the file read; it is trimmed so a trailing
			// newline is not sent.
			if (StringUtils.isEmpty(packetId)) {
				packetId = PacketConfig.readPacketIdFile(context).trim();
				PacketConfig.setPacketId(packetId);
			}
			header.put("packetid", packetId);
			header.put("sysuserid", getSysUserId());
			// Without an application instance, or with no cached id, the token is an empty string,
			// never null.
			header.put("token", GameBoxApplication.getInstance() == null ? ""
					: StringUtils.isEmpty(GameBoxApplication.getCachedUserId()) ? "" : GameBoxApplication.getCachedUserId());
			UserInfo user = GameBoxApplication.getInstance() == null ? null : GameBoxApplication.getUserSession();
			// An empty userid means no signed-in session.
			header.put("userid", user == null ? "" : Long.toString(user.getUserId()));
			header.put("devicecode", DeviceUtil.getDeviceNumber(context));
			header.put("model", Build.MODEL);
			header.put("manufacturer", Build.MANUFACTURER);
			header.put("osversion", Build.VERSION.RELEASE);
			header.put("sdk", Build.VERSION.SDK_INT);
			header.put("network", HttpUtil.getNetworkType(context));
			header.put("package", context.getPackageName());
			try {
				android.content.pm.PackageInfo info = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				header.put("versioncode", info.versionCode);
				header.put("versionname", info.versionName == null ? "" : info.versionName);
			} catch (Exception e) {
				header.put("versioncode", 0);
				header.put("versionname", "");
			}
		} catch (JSONException e) {
			// JSONObject.put only throws on a NaN or infinite number, which none of these is.
		}
		return header;
	}

	/**
	 * The header, URL-encoded, for a web page's "content" query.
	 */
	public static String buildUserQuery(Context context) {
		return encode(buildHeader(context));
	}

	/**
	 * The header plus giftpackid (left out when null), URL-encoded, for the verification pages.
	 */
	public static String buildGiftQuery(Context context, String giftPackId) {
		JSONObject content = buildHeader(context);
		if (giftPackId != null) {
			try {
				content.put("giftpackid", giftPackId);
			} catch (JSONException e) {
				// a string value never makes put throw
			}
		}
		return encode(content);
	}

	public static String buildContent(Context context, String giftPackId) {
		return buildGiftQuery(context, giftPackId);
	}

	/**
	 * The signature a web page gets with the user's data: the MD5 of the values joined by "&", in
	 * this order, so the server can check them by signing the same values.
	 */
	public static String signParams(String userId, String deviceId, String userName, String packetId,
			String versionCode, String deviceNumber) {
		StringBuilder sb = new StringBuilder();
		String[] values = { userId, deviceId, userName, packetId, versionCode, deviceNumber };
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			// Nulls become empty strings but keep their separator, so each value stays in its
			// place: ("12", "a", null, "p", "3", "d") signs "12&a&&p&3&d".
			sb.append(values[i] == null ? "" : values[i]);
		}
		return Md5Util.md5(sb.toString());
	}

	/**
	 * The id the server gave this device in its init answer; 0 before the first init answer.
	 */
	public static long getSysUserId() {
		BaseInitConfig config = PacketConfig.getAppConfig();
		// Read on every call, so the header picks up the id as soon as PacketConfig holds a
		// config.
		return config == null ? 0 : config.getSysUserId();
	}

	/**
	 * ANDROID_ID, or when the device has none, a digest of the build's identity.
	 */
	private static String encode(JSONObject content) {
		try {
			// UTF-8 is a charset every Java runtime must support, so the raw-JSON fallback is not
			// reached in practice; spaces encode as "+", as URLEncoder does for form data.
			return URLEncoder.encode(content.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return content.toString();
		}
	}
}
