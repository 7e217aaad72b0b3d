/*
 * Adapts an HTTP result callback to a PayResultListener. The response body is read as
 * newline-separated key=value lines, and five known keys are copied into a PayNotifyParams. The
 * listener then gets either that object or a failure with code 0.
 */
package com.dallerio.app.pay;

import cn.mibetia.http.ResultCallback;
import cn.mibetia.util.StringUtils;

public class PayNotifyCallback implements ResultCallback {
	private PayResultListener listener;

	public PayNotifyCallback(PayResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(String result, Object id) {
		if (StringUtils.isEmpty(result)) {
			listener.onFailure(0, "");
			return;
		}
		PayNotifyParams params = new PayNotifyParams();
		// 每行一个 key=value
		String lines[] = result.split("\n");
		if (lines == null || lines.length == 0) {
			listener.onFailure(0, "");
			return;
		}
		
		for (int i = 0; i < lines.length; ++i) {
			int sep = lines[i].indexOf("=");
			// Lines without '=' are skipped. The value is everything after the first '=', so
			// "hmac=a=b" yields "a=b". Any unrecognised key aborts the whole parse as a failure.
			if (sep >= 0) {
				String key = lines[i].substring(0, sep);
				String value = lines[i].substring(sep + 1);
				if (key.equals("r0_Cmd")) {
					params.setCmd(value);
				} else if (key.equals("r1_Code")) {
					params.setCode(value);
				} else if (key.equals("r6_Order")) {
					params.setOrder(value);
				} else if (key.equals("rq_ReturnMsg")) {
					params.setReturnMsg(value);
				} else if (key.equals("hmac")) {
					params.setHmac(value);
				} else {
					//data error
					listener.onFailure(0, "");
					return;
				}
			}
		}
		
		listener.onSuccess(params);
	}

	@Override
	public void onError(int errorCode, Exception error) {
		listener.onFailure(errorCode, error.getMessage());
	}
}
