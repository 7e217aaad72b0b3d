/*
 * Each constant holds a one-character string code, "0" through "5" in declaration order, exposed
 * through the final public field code.
 */
package com.dallerio.app.api;

/**
 * <strong>取回密码的动作</strong></br>0：忘记登录密码</br>1：绑定手机</br>2：重置绑定手机</br>3：绑定新手机</br>4：忘记支付密码</br>5：操作支付密码.
 */
public enum PasswordAction {
    FORGOT_PASSWORD("0"),
    BINDING_PHONE("1"),
    RESET_BINDING_PHONE("2"),
    BINDING_NEW_PHONE("3"),
    FORGOT_PAY_PASSWORD("4"),
    OPERATION_PAY_PASSWORD("5");
    
    public final String code;
    private PasswordAction(String code) {
        this.code = code;
    }
}
