package com.dallerio.app.pay;

/**
 * Receives a payment result: a parsed object on success, or an error code and text on failure.
 */
public interface PayResultListener {

	/**
	 * 请求出错
	 */
	public void onFailure(int errorCode, String content);

	/**
	 * 请求成功，传回解析后的对象
	 */
	public void onSuccess(Object data);

}
