/*
 * Callback that a module view fires from ModuleView.finish when its load ends.
 */
package com.dallerio.app.ui.view;

public interface ModuleListener {
	public void onFinished();
}
