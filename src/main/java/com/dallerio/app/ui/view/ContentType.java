/*
 * Content kinds, each carrying an integer code: 0, 1 or 2.
 */
package com.dallerio.app.ui.view;

/**
 * 内容类型
 */
enum ContentType {
    UNKNOW(0),
    IMAGE(1),
    TEXT(2);
    public final int code;

    private ContentType(int code) {
        this.code = code;
    }
}
