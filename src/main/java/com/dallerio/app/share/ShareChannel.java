/*
 * Share targets, each tied to an integer code that fromCode maps back to its constant.
 */
package com.dallerio.app.share;

public enum ShareChannel {

    none(0),
    // 微信朋友圈
    wxcircle(1),

    // 微信朋友好友
    wxfriend(2),

    // QQ好友
    qqfriend(3),

    // QQ空间
    qqzone(4),

    // 复制链接
    copy(5),

    // 上限
    typemax(100);

    int code = 0;

    ShareChannel(final int code) {
        this.code = code;
    }

    /**
     * 通过code获取渠道信息
     */
    public static ShareChannel fromCode(final int code) {

        // Codes 1 to 5 map to their constants; 0, 100 and anything else return none, so typemax
        // never comes back.
        switch (code) {
            case 1:
                return wxcircle;
            case 2:
                return wxfriend;
            case 3:
                return qqfriend;
            case 4:
                return qqzone;
            case 5:
                return copy;
        }

        return none;
    }

}
