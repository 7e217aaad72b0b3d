package com.dallerio.app.device;

/**
 * Answer to a RequestDispatcher.send call; id is the request id send returned.
 */
public interface ResultCallback {
	/**
	 * @param json       the "data" object of the answer as JSON text ("" when it has none)
	 * @param regionCode the region code the server gave with the answer
	 */
	void onResult(String json, String regionCode, int id);

	/**
	 * @param fromServer true when the server refused the request with a message of its own,
	 *                   false when the request got no answer
	 */
	void onError(boolean fromServer, String message, int id);
}
