/*
 * Single-method callback that receives a PayType from its caller.
 */
package com.dallerio.app.ui.dialog;

import com.dallerio.app.model.PayType;

public interface PayModelCallback {
    void onModel(PayType payType);
}
