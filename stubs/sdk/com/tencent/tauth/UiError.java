/* Stand-in for the QQ SDK (not served by any registry): an error reported to a listener. */
package com.tencent.tauth;

/**
 * Unlike the QQ SDK's UiError, it lacks the errorDetail field.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
