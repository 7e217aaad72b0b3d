/*
 * Reports the current connection type through NetworkUtils and sends one JSON body by HTTP POST,
 * returning the whole answer as a UTF-8 string. The two methods share only constants, and each
 * postJson call opens and releases its own connection.
 */
package com.dallerio.app.http;

import android.content.Context;

import cn.mibetia.core.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and the plain HTTP exchange that every request of the app goes through.
 */
public class HttpUtil {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/**
	 * Milliseconds: 15 s to connect and 30 s per read; a stalled server ends in a
	 * SocketTimeoutException, which is an IOException.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 0 when no network is connected, 1 on Wi-Fi, 2 on any other (mobile) network.
	 */
	public static int getNetworkType(Context context) {
		int type = NetworkUtils.getNetworkType(context);
		if (type == NetworkUtils.NETWORK_NONE) {
			return NETWORK_NONE;
		}
		return type == NetworkUtils.NETWORK_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * POSTs a JSON body and returns the answer as text. Blocks: call it off the main thread.
	 *
	 * @throws IOException when the server cannot be reached or answers with an HTTP error
	 */
	public static String postJson(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			byte[] data = body.getBytes("UTF-8");
			// The declared length must be the UTF-8 byte count, not body.length(): a Chinese
			// character counts 1 in length() but takes 3 bytes.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int status = conn.getResponseCode();
			// Any status but 200, even another 2xx such as 204, is a failure, thrown before the
			// body is read.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return new String(buffer.toByteArray(), "UTF-8");
		} finally {
			// Runs on the return path and on every thrown path, so the connection is released even
			// when the status check throws.
			conn.disconnect();
		}
	}
}
