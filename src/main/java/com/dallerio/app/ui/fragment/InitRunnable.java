/*
 * Runs the deferred half of ManageFragment's setup, which is posted 100 ms after onActivityCreated
 * so that the views bound by initViews exist. It starts the list load, registers the download and
 * installed-game observers that call back into the fragment, and then redraws the update section.
 */
package com.dallerio.app.ui.fragment;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;

/**
 * 初始化执行
 */
class InitRunnable implements Runnable {
    final ManageFragment fragment;

    InitRunnable(ManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.loadGameList();

        fragment.downloadObserver = new ManageDownloadObserver(this,
                fragment.getActivity());
        fragment.downloadObserver.registerReceiver();

        fragment.updateChecker = new ManageUpdateChecker(this,
                fragment.getActivity());
        fragment.updateChecker.registerReceiver();

        fragment.onRefreshHook();

        // imageOptions is built only once, and it must exist before refreshUpdateView passes it to
        // ImageLoader for the update icons.
        if (fragment.imageOptions == null) {
            fragment.imageOptions = new Builder()
                    .showImageOnLoading(R.drawable.bg_icon_on_loading)
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        fragment.refreshUpdateView();
    }
}
