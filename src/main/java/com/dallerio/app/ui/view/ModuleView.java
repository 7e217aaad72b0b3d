/*
 * Base class for home-page modules, holding the activity, inflated view, type, id, title and
 * region code. Setting a region code marks the module shown, and subclasses start their load from
 * there. finish clears that flag and notifies the listener.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ModuleView {

	protected Activity activity;
	protected View view;
	protected int moduleType;
	protected int moduleId;
	protected String title = "";
	/**
	 * Region code sent with module requests; it stays "0" until setRegionCode is called.
	 */
	protected String regionCode = "0";
	private boolean shown = false;
	private ModuleListener listener;

	public ModuleView(Activity activity, ViewGroup parent, int moduleType, int moduleId, String title) {
		this.activity = activity;
		this.moduleType = moduleType;
		this.moduleId = moduleId;
		this.title = title;
	}

	public View getView() {
		return view;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setListener(ModuleListener listener) {
		this.listener = listener;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
		shown = true;
	}

	public void release() {
	}

	/**
	 * Subclasses call this when a load ends, whether it succeeded or failed.
	 */
	public void finish() {
		shown = false;
		if (listener != null) {
			listener.onFinished();
		}
	}

	public boolean isShown() {
		return shown;
	}
}
