/*
 * Sends form-encoded HTTP requests with HttpURLConnection and hands each outcome to a
 * ResultCallback. Both public entry points go through request, which either runs execute on the
 * calling thread or starts a new thread and gives execute a Handler bound to the main looper.
 * execute opens the connection and writes any body. It reads a 200 response fully into memory and
 * decodes it with the caller's charset. Every exception, including a non-200 status, becomes one
 * failure value, and the callback is then invoked directly or posted to the main thread.
 */
package cn.mibetia.a.a;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import cn.mibetia.http.ResultCallback;
import cn.mibetia.util.DebugLog;

/**
 * HTTP请求：a为POST，b为GET。params为已编码的参数串，按charset编码发送和解码应答；
 * sync为false时在后台线程请求，结果回到主线程；id原样交回回调。
 */
public class a {

	private static final String TAG = "HttpRequest";
	/**
	 * Milliseconds allowed to open the connection; READ_TIMEOUT bounds each blocking wait for
	 * response data.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	// POST请求
	public void a(Context context, String url, Map<String, String> headers,
			String params, ResultCallback callback, String charset,
			boolean sync, Object id) {
		// POST passes params as the request body, so execute adds the form Content-Type and a
		// fixed length.
		request(context, "POST", url, headers, params, callback, charset, sync, id);
	}

	// GET请求
	public void b(Context context, String url, Map<String, String> headers,
			String params, ResultCallback callback, String charset,
			boolean sync, Object id) {
		String fullUrl = url;
		if (params != null && params.length() > 0) {
			fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + params;
		}
		// The body is null, so execute never enables output and the request stays a plain GET.
		request(context, "GET", fullUrl, headers, null, callback, charset, sync, id);
	}

	private void request(Context context, final String method, final String url,
			final Map<String, String> headers, final String body,
			final ResultCallback callback, final String charset, boolean sync,
			final Object id) {
		// In synchronous mode the request and the callback both run on the caller's thread; a null
		// handler tells execute to call the callback directly.
		if (sync) {
			execute(method, url, headers, body, callback, charset, id, null);
			return;
		}
		// The Handler is created here on the calling thread from the context's main looper, so the
		// worker thread can post the result back to the UI thread.
		final Handler handler = new Handler(context.getMainLooper());
		// Every asynchronous request starts its own new thread; there is no pool or queue.
		new Thread() {
			@Override
			public void run() {
				execute(method, url, headers, body, callback, charset, id, handler);
			}
		}.start();
	}

	private void execute(String method, String url, Map<String, String> headers,
			String body, final ResultCallback callback, String charset,
			final Object id, Handler handler) {
		// Stays 0 when the failure happens before a response code is read, e.g. a connect timeout,
		// so onError then receives 0.
		int status = 0;
		String response = null;
		Exception error = null;
		HttpURLConnection conn = null;
		try {
			DebugLog.d(TAG, method + " " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				// An unknown charset name makes getBytes throw, which the catch below turns into
				// an onError call.
				byte[] data = body.getBytes(charset);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + charset);
				// Fixed-length streaming sends the exact Content-Length and lets the connection
				// send the body without buffering it first.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			status = conn.getResponseCode();
			// Only 200 counts as success; e.g. 201 or 404 becomes an IOException while status
			// keeps the real code for onError.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			// The whole body is decoded at once, so multi-byte characters split across 4096-byte
			// chunks still decode correctly.
			response = new String(buffer.toByteArray(), charset);
		} catch (Exception e) {
			error = e;
		} finally {
			if (conn != null) {
				// Runs on both the success path and the failure path, so the connection is always
				// released before the callback is invoked.
				conn.disconnect();
			}
		}

		// Copied into finals because the anonymous Runnable can only capture final locals.
		final int statusCode = status;
		final String result = response;
		final Exception failure = error;
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				// Success is decided by the absence of an exception, not by the result, so an
				// empty body still yields onSuccess with an empty string; id reaches only
				// onSuccess.
				if (failure == null) {
					callback.onSuccess(result, id);
				} else {
					callback.onError(statusCode, failure);
				}
			}
		};
		if (handler == null) {
			deliver.run();
		} else {
			handler.post(deliver);
		}
	}
}
