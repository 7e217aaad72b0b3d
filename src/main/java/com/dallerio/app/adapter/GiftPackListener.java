/*
 * Callback through which GiftPackAdapter reports the gift pack whose row button was clicked.
 */
package com.dallerio.app.adapter;

import com.dallerio.app.model.GiftPack;

public interface GiftPackListener {

	void onGiftPackClick(GiftPack giftPack);
}
