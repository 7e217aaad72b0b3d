/*
 * Callback for taps on a whole tag row, or on one of its child tags identified by id.
 */
package com.dallerio.app.adapter;

import com.dallerio.app.model.TagNode;

public interface TagListener {

	void onTagClick(TagNode tag);

	void onSubTagClick(TagNode tag, int subTagId);
}
