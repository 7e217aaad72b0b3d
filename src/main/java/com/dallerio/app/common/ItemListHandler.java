/*
 * Handler that takes the List from msg.obj and passes it to the callback's onAlbumItemsLoaded on
 * its Looper's thread; ImageLoader.loadItemsAsync pairs it with LoadItemsRunnable.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.dallerio.app.receiver.LoadCallback;

class ItemListHandler extends Handler {
	final ImageLoader loader ;
	final LoadCallback listener;

	ItemListHandler(final ImageLoader loader,final LoadCallback loadcallback) {
        this.loader = loader ;
        this.listener = loadcallback;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onAlbumItemsLoaded((List)msg.obj);
    }
}
