/*
 * Callback for the end of a PhotoView thumbnail zoom; the argument names the zoom that ended.
 */
package com.dallerio.app.view;

/**
 * Told when a PhotoView's zoom from or back to the thumbnail ends: PhotoView.STATE_TRANSFORM_IN
 * (1) after the zoom in, PhotoView.STATE_TRANSFORM_OUT (2) after the zoom out.
 */
public interface DragStateListener {
	void onDragStateChanged(int state);
}
