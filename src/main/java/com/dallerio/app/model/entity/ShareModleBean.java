/*
 * Share payload from the server, which toShareBean copies onto a ShareInfo.
 */
package com.dallerio.app.model.entity;

import com.dallerio.app.model.ShareInfo;

public class ShareModleBean {

    public String content;//内容,
    public String icon;//图标,
    public String url;//分享的url,
    public int modeltype;//分享模式(0=普通,1=微信)
    public String title;//标题

    /**
     * Copies all five fields onto the given ShareInfo, so shareinfo must not be null.
     */
    public void toShareBean(ShareInfo shareinfo) {
        shareinfo.setContent(content);
        shareinfo.setUrl(url);
        shareinfo.setIcon(icon);
        shareinfo.setModelType(modeltype);
        shareinfo.setTitle(title);
    }

}
