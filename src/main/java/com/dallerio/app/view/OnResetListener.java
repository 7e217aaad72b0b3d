package com.dallerio.app.view;

/**
 * Single-method callback, with no arguments, for reset events.
 */
public interface OnResetListener {
	void onReset();
}
