/*
 * Turns GameResponseHandler's callbacks into the hooks a subclass implements. onSuccess and
 * onFailure(boolean, String) are final, so every answer reaches onJsonResponse or onResult and
 * then onFinish, always in that order. A failure with an error code goes to the overridable
 * onError instead.
 */
package com.dallerio.app.http;

import android.content.Context;

import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * A GameResponseHandler whose subclasses take the answer as onJsonResponse / onResult / onError,
 * and get onFinish once after either outcome.
 */
public abstract class BaseRequest extends GameResponseHandler {

	public BaseRequest(Context context, Object[] packet, Map params) {
		super(context, packet, params);
	}

	public abstract void onJsonResponse(JSONObject data, String regionCode);

	/**
	 * A failed request: fromServer is true when the server refused it with a message of its own.
	 */
	public abstract void onResult(boolean fromServer, String message);

	/**
	 * Runs after the answer has been handled, whatever it was.
	 */
	public abstract void onFinish();

	/**
	 * A request that got no answer (an ErrorCode); ends up in onResult(false, ...).
	 */
	public void onError(int errorCode, Exception ex) {
		// The super call reaches GameResponseHandler's own onFailure(int, Exception), not the
		// final override below, so the two methods do not call each other in a loop.
		super.onFailure(errorCode, ex);
	}

	@Override
	public final void onSuccess(JSONObject data, String regionCode) {
		onJsonResponse(data, regionCode);
		// Runs only after onJsonResponse returns; an exception thrown there skips it.
		onFinish();
	}

	@Override
	public final void onFailure(boolean fromServer, String message) {
		onResult(fromServer, message);
		onFinish();
	}

	@Override
	public final void onFailure(int errorCode, Exception ex) {
		onError(errorCode, ex);
	}
}
