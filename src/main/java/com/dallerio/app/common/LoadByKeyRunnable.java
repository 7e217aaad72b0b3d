/*
 * Worker started by ImageLoader.loadByKeyAsync: it passes bucket to listImagesInAlbum on the
 * loader's ImageScanner and sends the returned list in msg.obj to the delivery handler, which
 * hands it to the callback.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.dallerio.app.model.TextValue;

class LoadByKeyRunnable implements Runnable {
	final ImageLoader loader ;
	final String bucket;
	final Handler delivery;

	LoadByKeyRunnable(final ImageLoader loader,final String s,final Handler handler) {
        this.loader = loader ;
        this.bucket= s;
        this.delivery = handler;
    }

    @Override
    public void run() {
        List<TextValue> list = loader.store.listImagesInAlbum(bucket);
        Message msg = delivery.obtainMessage() ;
        msg.obj = list;
        delivery.sendMessage(msg);
    }
}
