/*
 * Callback that hands a single string result back to its caller.
 */
package com.dallerio.app.ui;

/**
 * 返回异步
 *
 */
public interface ResultCallback {
	public void onResult(String value);
}
