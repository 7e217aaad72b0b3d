/*
 * Reports the share board's outcome per channel: success, failure with a message, or cancel.
 */
package com.dallerio.app.share;

/**
 * 分享弹框状态的监听器
 */
public interface ShareListener {

    public void onSuccess(ShareChannel channel);

    public void onFailture(ShareChannel channel, String errmsg);

    public void onCancle(ShareChannel channel);
}
