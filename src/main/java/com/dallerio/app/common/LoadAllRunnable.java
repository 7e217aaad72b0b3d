/*
 * Worker started by ImageLoader.loadAllAsync: it asks the loader's ImageScanner for listImages and
 * sends the resulting list in msg.obj to the delivery handler.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.dallerio.app.model.TextValue;

class LoadAllRunnable implements Runnable {
	final ImageLoader loader;
	final Handler delivery;

	LoadAllRunnable(ImageLoader loader,Handler handler) {
        this.loader = loader ;
        this.delivery = handler;
    }

    @Override
    public void run() {
        List<TextValue> list = loader.store.listImages();
        Message msg = delivery.obtainMessage() ;
        msg.obj = list;
        delivery.sendMessage(msg);
    }
}
