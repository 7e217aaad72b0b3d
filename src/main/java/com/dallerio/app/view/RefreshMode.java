/*
 * Refresh modes stored as bit flags: start is 1, end is 2 and BOTH is their OR, 3. DISABLED is 0,
 * and BOTH is the default.
 */
package com.dallerio.app.view;

public enum RefreshMode {

    /**
     * 刷新控件禁用
     */
    DISABLED(0),

    /**
     * 下拉刷新当前页
     */
    PULL_FROM_START(1<<0),

    /**
     * 上拉读取下页
     */
    PULL_FROM_END(1<<1),

    /**
     * 下拉刷新上拉读取
     */
    BOTH(PULL_FROM_START.getValue()|PULL_FROM_END.getValue());

    /**
     *获取默认配置
     *
     * @return 默认配置
     */
    static RefreshMode getDefault() {
        return BOTH;
    }

    private int value;

    RefreshMode(int value) {
        this.value = value;
    }

    /**
     * Read only by the initializer of BOTH, which can use the earlier constants because they are
     * constructed first.
     */
    private int getValue () {
        return value;
    }
}
