/*
 * Callback through which a parsed GiftRecord is handed to its receiver.
 */
package com.dallerio.app.ui;

import com.dallerio.app.model.GiftRecord;

public interface OnGiftPackLoadedListener {
	void onGiftPackLoaded(GiftRecord data);
}
