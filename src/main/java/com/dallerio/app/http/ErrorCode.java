/*
 * Gives the two kinds of failure that happen before any server answer an int code each, and
 * getMessage turns a code into the Chinese text shown to the user.
 */
package com.dallerio.app.http;

/**
 * Error codes of a request that failed before the server answered it: no network, or the server
 * could not be reached or gave no readable answer. Failures the server reports itself come back
 * as onFailure(true, message) instead.
 */
public class ErrorCode {
	/** No network is connected; the request was not sent. */
	public static final int NETWORK_UNAVAILABLE = 1;
	/** The server could not be reached, answered with an HTTP error or with no readable JSON. */
	public static final int NETWORK_REQUEST_FAILED = 2;

	/** Older names of the same two codes. */
	public static final int REQUEST_EXCEPTION = NETWORK_UNAVAILABLE;
	public static final int CONNECT_FAILED = NETWORK_REQUEST_FAILED;

	/**
	 * Any code other than 1 or 2, including 0 or a negative, gets the generic retry text; the
	 * older aliases share values, so they map to the same text.
	 */
	public static String getMessage(int errorCode) {
		switch (errorCode) {
		case NETWORK_UNAVAILABLE:
			return "网络未连接，请检查网络设置";
		case NETWORK_REQUEST_FAILED:
			return "服务器连接失败";
		default:
			return "请求失败，请重试";
		}
	}
}
