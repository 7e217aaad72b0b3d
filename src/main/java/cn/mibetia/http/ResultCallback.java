/*
 * Callback that receives either the decoded body with its request id or a status code with its
 * exception.
 */
package cn.mibetia.http;

/**
 * HTTP请求结果回调
 */
public interface ResultCallback {

	void onSuccess(String result, Object id);

	void onError(int errorCode, Exception error);
}
