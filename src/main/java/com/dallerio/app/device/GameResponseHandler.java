/*
 * Constructing a handler checks the network and target URL, builds the JSON body on the calling
 * thread, sends it from a shared daemon pool, and hands the parsed answer back on the main looper
 * through deliver or deliverError. Every outcome, even a failure found before any request is sent,
 * is posted to the main thread rather than called directly. A subclass's fields assigned after
 * super() are therefore set before any callback runs. Each instance ends in one callback.
 */
package com.dallerio.app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.ApiResponse;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the app's server. Building the object sends it: the packet ({code, flag}) is
 * POSTed as JSON to the URL PacketConfig maps the code to (the init URL for the init codes), on a
 * background thread, and the answer comes back on the main thread as one of:
 * <ul>
 * <li>onSuccess(data, regionCode): the server accepted the request (status 1);</li>
 * <li>onFailure(status, errorCode, message): the server refused it; by default this goes on to
 * onFailure(true, message);</li>
 * <li>onFailure(int, Exception) with an ErrorCode: it got no usable answer. By default this goes
 * on to onFailure(false, message).</li>
 * </ul>
 * Request body: {"code": "110001", "header": {RequestParams.buildHeader}, "params": {the map},
 * and for an upload "file": base64 bytes, "filesuffix"}. Answer: {"status": 1 | 0, "errorcode",
 * "errormsg", "regioncode", "token", "data": {...}} (ApiResponse). A non-empty token
 * in an answer is the signed-in user's session and is kept as the cached user id; the header sends
 * it back with every request.
 */
public abstract class GameResponseHandler {
	private static final String TAG = "GameResponseHandler";
	/** The status of an accepted request. */
	private static final int STATUS_OK = 1;

	/**
	 * A cached pool reuses idle threads between requests; daemon threads do not keep the process
	 * alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GameRequest");
			t.setDaemon(true);
			return t;
		}
	});

	public GameResponseHandler(Context context, Object[] packet, Map params) {
		this(context, packet, params, null, null);
	}

	/**
	 * An upload: data travels base64-encoded in "file", with its file suffix.
	 */
	public GameResponseHandler(Context context, Object[] packet, Map params, byte[] data, String suffix) {
		if (context == null) {
			// A null context falls back to the application object for the network check and the
			// header.
			context = GameBoxApplication.getInstance();
		}
		send(context, packet, params, data, suffix);
	}

	public abstract void onSuccess(JSONObject data, String regionCode);

	public abstract void onFailure(boolean fromServer, String message);

	/**
	 * The server refused the request: its status, its errorcode and its message.
	 */
	public void onFailure(int status, int errorCode, String message) {
		onFailure(true, message);
	}

	public void onFailure(int errorCode, Exception ex) {
		// Example: a null exception, or one with an empty message, gives
		// ErrorCode.getMessage(errorCode); otherwise the exception's own message is shown.
		String message = ex == null || StringUtils.isEmpty(ex.getMessage()) ? ErrorCode.getMessage(errorCode)
				: ex.getMessage();
		onFailure(false, message);
	}

	private void send(Context context, Object[] packet, Map params, byte[] data, String suffix) {
		// packet[0] must be a decimal code: outside the two init codes it goes through
		// Integer.parseInt, which otherwise throws out of the constructor.
		final String code = String.valueOf(packet[0]);
		if (HttpUtil.getNetworkType(context) == HttpUtil.NETWORK_NONE) {
			// No request is made and no thread is used when the device reports no network.
			deliverError(ErrorCode.NETWORK_UNAVAILABLE, new Exception(ErrorCode.getMessage(ErrorCode.NETWORK_UNAVAILABLE)));
			return;
		}
		final String url = code.equals(PacketConfig.code110001[0]) || code.equals(PacketConfig.code110045[0])
				? PacketConfig.getInitUrl()
				: PacketConfig.getPacketById(Integer.parseInt(code));
		if (StringUtils.isEmpty(url)) {
			// The code has no server until an init answer has mapped the URLs.
			deliverError(ErrorCode.NETWORK_REQUEST_FAILED, new Exception(ErrorCode.getMessage(ErrorCode.NETWORK_REQUEST_FAILED)));
			return;
		}

		// The body is built here, so later changes to the caller's map are not sent.
		final String body;
		try {
			JSONObject request = new JSONObject();
			request.put("code", code);
			request.put("header", RequestParams.buildHeader(context));
			JSONObject values = new JSONObject();
			if (params != null) {
				for (Object entry : params.entrySet()) {
					Map.Entry e = (Map.Entry) entry;
					// Entries with a null key or value are dropped, and every value is sent as a
					// string, e.g. page=2 becomes "page":"2".
					if (e.getKey() != null && e.getValue() != null) {
						values.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
					}
				}
			}
			request.put("params", values);
			if (data != null) {
				// NO_WRAP keeps the base64 text free of line breaks inside the JSON string.
				request.put("file", Base64.encodeToString(data, Base64.NO_WRAP));
				request.put("filesuffix", suffix == null ? "" : suffix);
			}
			body = request.toString();
		} catch (JSONException e) {
			deliverError(ErrorCode.NETWORK_REQUEST_FAILED, e);
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				String answer;
				try {
					answer = HttpUtil.postJson(url, body);
				} catch (Exception e) {
					Log.w(TAG, code + " " + url + ": " + e);
					deliverError(ErrorCode.NETWORK_REQUEST_FAILED, new Exception(ErrorCode.getMessage(ErrorCode.NETWORK_REQUEST_FAILED), e));
					return;
				}
				final ApiResponse response;
				try {
					// An answer that is not a JSON object counts as a failed request, the same as
					// a transport error.
					response = new ApiResponse(new JSONObject(answer), code);
				} catch (JSONException e) {
					Log.w(TAG, code + ": unreadable answer " + answer);
					deliverError(ErrorCode.NETWORK_REQUEST_FAILED, new Exception(ErrorCode.getMessage(ErrorCode.NETWORK_REQUEST_FAILED), e));
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(response);
					}
				});
			}
		});
	}

	private void deliver(ApiResponse response) {
		// Any status other than 1 is a refusal and never reaches onSuccess, even when data is
		// present.
		if (response.getStatus() != STATUS_OK) {
			onFailure(response.getStatus(), response.getErrorCode(), response.getErrorMsg());
			return;
		}
		if (!StringUtils.isEmpty(response.getToken()) && GameBoxApplication.getInstance() != null) {
			// Stored before onSuccess runs, so the callback and any request it starts already send
			// the new token in their header.
			GameBoxApplication.setCachedUserId(response.getToken());
		}
		onSuccess(response.getData(), response.getRegionCode());
	}

	private void deliverError(final int errorCode, final Exception ex) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFailure(errorCode, ex);
			}
		});
	}
}
