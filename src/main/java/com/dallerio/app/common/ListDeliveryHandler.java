/*
 * Handler that passes the List in msg.obj to the callback's onTextValuesLoaded on its Looper's
 * thread; ImageLoader.loadAllAsync pairs it with LoadAllRunnable.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.dallerio.app.receiver.LoadCallback;

class ListDeliveryHandler extends Handler {
	final ImageLoader loader;
	final LoadCallback listener;

	ListDeliveryHandler(ImageLoader loader,LoadCallback listener) {
        super();
        this.loader = loader ;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onTextValuesLoaded((List)msg.obj);
    }
}
