/*
 * Starts background loads from an ImageScanner built for the given context and delivers the
 * results through Handlers. Each method builds a handler on the calling thread, which therefore
 * needs a Looper, then runs a loader Runnable on a new thread; that Runnable posts the list back
 * to the handler, and the handler invokes the LoadCallback.
 */
package com.dallerio.app.common;

import android.content.Context;

import com.dallerio.app.receiver.LoadCallback;

public class ImageLoader {
	ImageScanner store;
	
	public ImageLoader(final Context context) {
		store = new ImageScanner(context);
	}

	public void loadAllAsync(final LoadCallback listener) {
		ListDeliveryHandler delivery = new ListDeliveryHandler(this, listener) ;
		new Thread(new LoadAllRunnable(this,delivery)).start();
	}

	public void loadItemsAsync(final LoadCallback listener) {
		ItemListHandler delivery = new ItemListHandler(this, listener) ;
		new Thread(new LoadItemsRunnable(this,delivery)).start();
	}

	public void loadByKeyAsync(final String bucket, final LoadCallback listener) {
		FilterListHandler delivery = new FilterListHandler(this, listener) ;
		new Thread(new LoadByKeyRunnable(this,bucket,delivery)).start();
	}
	
}
