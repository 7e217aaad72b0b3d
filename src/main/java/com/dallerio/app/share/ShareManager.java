/*
 * Coordinates sharing through static fields shared by all instances: loadShareTypes refills
 * shareTypes via ShareTypesCallback, share stores shareInfo, warms its icon and opens
 * ShareBoardActivity, and uploadShareInfo posts a result through ShareUploadCallback.
 */
package com.dallerio.app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.SdkAppInfo;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.ui.ShareBoardActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享管理器类
 */
public class ShareManager {

    /**
     * 分享类型列表
     */
    public static List<SdkAppInfo> shareTypes = new ArrayList<SdkAppInfo>();

    /**
     * 分享内容
     */
    public static ShareInfo shareInfo;

    public static IWXAPI wxApi;

    public static Bitmap shareBitmap;
    /**
     * context
     */
    private Context context;

    public ShareManager(final Context context) {
        this.context = context;
    }

    public void loadShareTypes() {
        // The handler is only constructed, with no post data; the fetched list reaches shareTypes
        // through its onSuccess.
        new ShareTypesCallback(this, context, PacketConfig.SHARE_TYPE_LIST, null);
    }

    public void share(final ShareInfo shareInfo, final ShareListener listener) {

        // A null shareInfo shows a message and returns before any static state changes.
        if (shareInfo == null) {
            GameBoxApplication.postStringMessage("分享信息为空，请重试~");
            return;
        }

        // Stored statically before the activity starts; the same object is also passed as the
        // ShareInfokey extra.
        ShareManager.shareInfo = shareInfo;

        loadImage(ShareManager.shareInfo.getIcon());

        Intent intent = new Intent(context, ShareBoardActivity.class);
        intent.putExtra("ShareInfokey", shareInfo);

        if (listener != null) {
            GameBoxApplication.getInstance().setStatistics(listener);
        }

        // context should be an Activity, since Android rejects startActivity from other contexts
        // unless FLAG_ACTIVITY_NEW_TASK is set.
        context.startActivity(intent);

    }

    public void uploadShareInfo(final ShareInfo shareInfo, final int status) {
        // 上报服务端分享结果信息
        Logger.debug("ShareManager", "uploadShareInfo ~~~~~~~~~");
        // Nothing is sent while the static shareInfo is null; the values come from the parameter,
        // with numbers turned to strings, e.g. status 1 becomes "1".
        if (ShareManager.shareInfo != null) {

            Map<String, Object> postDatas = new HashMap<String, Object>();
            postDatas.put("channeltype", "" + shareInfo.getShareId());
            postDatas.put("modeltype", "" + shareInfo.getModelType());
            postDatas.put("shareurl", shareInfo.getUrl());
            postDatas.put("title", shareInfo.getTitle());
            postDatas.put("extend", shareInfo.getExtra());
            postDatas.put("status", "" + status);

            // 发送请求
            new ShareUploadCallback(this, context, PacketConfig.SHARE_RESULT_UPLOAD, postDatas);

        }
    }

    /**
     * Loads with memory and disk caching, RGB_565 at 2 bytes per pixel and integer subsampling,
     * with a listener that ignores the result, so the call only fills the caches.
     */
    final void loadImage(final String imageUrl) {
        // 设置图片的相关参数
        DisplayImageOptions shareImageOptions = new Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).bitmapConfig(
                Bitmap.Config.RGB_565).build();

        // 根据url加载图片
        ImageLoader.getInstance().loadImage(imageUrl, shareImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
    }

}
