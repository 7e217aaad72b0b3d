/*
 * Wraps one GameResponseHandler per call and forwards its answer to the callback, tagged with a
 * process-wide increasing id that is returned before the answer arrives.
 */
package com.dallerio.app.device;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Sends a request whose answer goes to a ResultCallback, which tells its requests apart by the id
 * returned here.
 */
public class RequestDispatcher {
	// Starts at 1: callers keep 0 for "no request sent".
	private static final AtomicInteger nextRequestId = new AtomicInteger(1);

	public static int send(Context context, Object[] packet, Map params, final ResultCallback callback) {
		// getAndIncrement is atomic, so calls from different threads never share an id.
		final int requestId = nextRequestId.getAndIncrement();
		new GameResponseHandler(context, packet, params) {
			@Override
			public void onSuccess(JSONObject data, String regionCode) {
				if (callback != null) {
					// A null callback just drops the answer; missing data is passed as an empty
					// string rather than null.
					callback.onResult(data == null ? "" : data.toString(), regionCode, requestId);
				}
			}

			@Override
			public void onFailure(boolean fromServer, String message) {
				if (callback != null) {
					callback.onError(fromServer, message, requestId);
				}
			}
		};
		return requestId;
	}
}
