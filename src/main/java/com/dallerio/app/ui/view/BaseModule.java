/*
 * Holds the state shared by a screen module: the owning Activity, an app tag and region code
 * (empty and "0" until set), a content view, and two independent flags, active and pending. Each
 * flag has its own setter and clearing method, and onRecycle does nothing here.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.view.View;

public class BaseModule {

    protected Activity activity;
    protected String appTag = "";
    protected String regionCode = "0";
    protected View contentView;
    private boolean active = false;
    private boolean pending = false;

    public BaseModule(Activity activity) {
        this.activity = activity;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Marks the module pending whenever new values arrive, even if they equal the old ones; the
     * flag stays set until clearPending or setPending(false) is called.
     */
    public void setState(String appTag, String regionCode) {
        this.appTag = appTag;
        this.regionCode = regionCode;
        pending = true;
    }

    public void onRecycle() {

    }

    public void deactivate() {
        active = false;
    }

    public void clearPending() {
        pending = false;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isActive() {
        return active;
    }

}
