/*
 * Handler bound to the Looper of the thread that constructs it; it takes the List carried in
 * msg.obj and passes it to the callback's onTextValuesUpdated. ImageLoader.loadByKeyAsync pairs it
 * with LoadByKeyRunnable.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.dallerio.app.receiver.LoadCallback;

class FilterListHandler extends Handler {
	final ImageLoader loader;
	final LoadCallback listener;

	FilterListHandler(final ImageLoader loader , final LoadCallback listener) {
        super();
        this.loader = loader ;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onTextValuesUpdated((List)msg.obj) ;
    }
}
