/*
 * Feeds loaded photo and album lists into the photo picker activity. It replaces the activity's
 * lists in place and tells the matching adapter to redraw. Both photo paths also scroll the grid
 * back to its first position.
 */
package com.dallerio.app.ui;

import com.dallerio.app.model.AlbumItem;
import com.dallerio.app.model.TextValue;
import com.dallerio.app.receiver.LoadCallback;

import java.util.List;

class SelectPhotoDataListener implements LoadCallback {
    final SelectPhotoSingleActivity activity;

    SelectPhotoDataListener(SelectPhotoSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextValuesLoaded(List<TextValue> photos) {
        // A null list keeps the previous photos rather than clearing them.
        if(photos != null) {
            this.activity.photos.clear();
            this.activity.photos.addAll(photos);
        }
        // 增加照相按钮
        TextValue textValue = new TextValue("#camera_path#");
        // The marker entry is inserted at index 0 after the copy, so it sits first in the grid
        // even when the incoming list was null.
        this.activity.photos.add(0, textValue);
        this.activity.photoAdapter.notifyDataSetChanged();
        this.activity.photoGrid.smoothScrollToPosition(0);
    }

    /**
     * Unlike onTextValuesLoaded, a refresh adds no camera entry.
     */
    @Override
    public void onTextValuesUpdated(List<TextValue> photos) {
        if(photos != null) {
            this.activity.photos.clear();
            this.activity.photos.addAll(photos);
        }
        this.activity.photoAdapter.notifyDataSetChanged();
        this.activity.photoGrid.smoothScrollToPosition(0);
    }
    
    @Override
    public void onAlbumItemsLoaded(List<AlbumItem> albums) {
        // A null list keeps the old albums, and the adapter is notified either way.
        if(albums != null) {
            this.activity.albums.clear();
            this.activity.albums.addAll(albums);
        }
        this.activity.albumAdapter.notifyDataSetChanged();
    }
}
