package com.dallerio.app.device;

/**
 * The name some callers give to a RequestDispatcher result callback.
 */
public interface RequestCallback extends ResultCallback {
}
