/*
 * Worker started by ImageLoader.loadItemsAsync: it calls listAlbums on the loader's ImageScanner
 * and sends the resulting list in msg.obj to the delivery handler, which delivers it on its own
 * thread.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.dallerio.app.model.AlbumItem;

class LoadItemsRunnable implements Runnable {
	final ImageLoader loader;
	final Handler delivery;

	LoadItemsRunnable(final ImageLoader loader,final Handler handler) {
        this.loader = loader ;
        this.delivery = handler;
    }

    @Override
    public void run() {
        List<AlbumItem> list = loader.store.listAlbums();
        Message msg = delivery.obtainMessage();
        msg.obj = list;
        delivery.sendMessage(msg);
    }
}
