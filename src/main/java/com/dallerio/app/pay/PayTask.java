/*
 * Drives an in-app payment. pay sorts the method code into an ordinary order or a prepaid-card
 * order, fills the request parameters, shows a progress dialog and creates a PayOrderHandler or
 * CardOrderHandler. Those handlers call back into the launch and dismiss methods here.
 * handleResult takes an activity result's request code, result code and data, and reports success,
 * failure or cancel to the static PayCallback. The shared state is the tracked progress dialog,
 * plus a main-looper Handler used to defer launches.
 */
package com.dallerio.app.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.heepay.plugin.api.HeepayPlugin;
import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.model.PayRequest;

import cn.mibetia.util.DebugLog;
import cn.mibetia.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    Context context;
    /**
     * Static, so each constructor call replaces the callback for every PayTask, and results go to
     * whichever callback was set last.
     */
    static PayCallback callback;
    private ProgressDialog progressDialog;
    private Handler handler;

    public PayTask(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
        // Bound to the main looper, so runnables posted through runOnMain run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        GameBoxApplication.getInstance().setUserInfo(callback);
    }


    public void pay(int payMethod, double amount, int source, String cardNo, String cardSecret, String subject,
                    String extro) {
        // Codes outside both lists do nothing: no dialog is shown and no handler is created.
        switch (PayMethod.fromCode(payMethod)) {
            case creditcard:
            case unionpay:
            case alipay:
            case tenpay:
            case wechatpay:
            case nowWechatpay:
            case wuhuAlipay:
            case wuhuUnionpay:
            case wuhuCreditcard:
            case wuhuWechatpay:
            case wuhuxinghuoAlipay:
            case wuhuxinghuoWechatpay:
                submitOrder(payMethod, amount, source, subject, extro);
                break;
            // Only these card methods send cardNo and cardSecret; submitOrder sends empty strings
            // for them.
            case jcard:
            case cucc:
            case cmcc:
                submitCardOrder(payMethod, amount, source, cardNo, cardSecret, subject, extro);
                break;
            default:
                break;
        }
    }

    /**
     * True when at least one activity resolves the intent, queried with flags 0.
     */
    static boolean isIntentHandled(Context context, Intent intent) {
        final List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return !resInfo.isEmpty();
    }

    public void payWechatWap(Activity activity, String url, int requestCode) {
        DebugLog.d("PayManager", "doWechatPay_Wap: param: %s" + url);
        // Returns without launching when there is no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // WapPayRunnable opens the url on the UI thread and expects the result under requestCode.
        activity.runOnUiThread(new WapPayRunnable(this, url, activity, requestCode));
    }


    /**
     * 提交订单
     */
    private void submitOrder(int payMethod, double amount, int source, String subject, String extro) {
        // Numbers go in through string concatenation, so payMethod 3 becomes "3" and amount 6
        // becomes "6.0".
        Map<String, String> params = new HashMap<String, String>();
        params.put("typeid", "" + payMethod);
        params.put("bill", "" + amount);
        params.put("actid", "" + source);
        params.put("cardno", "");
        params.put("cardpwd", "");
        params.put("extend", subject);
        params.put("custominfo", extro);
        params.put("appname", context.getString(R.string.app_name));
        // A dialog left from an earlier order is cancelled first, so only one dialog is ever
        // tracked.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // The last argument makes the dialog non-cancelable, so it stays until dismissProgress or
        // the next order closes it.
        progressDialog = ProgressDialog.show(context, null,
                context.getString(R.string.tips_processing),
                false, false);
        // The handler is not kept. Closing the dialog and launching the payment happen only
        // through its callbacks.
        new PayOrderHandler(this, context,
                PacketConfig.code300005, params, payMethod);
    }


    /**
     * 提交点卡订单
     */
    private void submitCardOrder(int payMethod, double amount, int source, String cardNo, String cardSecret,
                                 String subject, String extro) {
        // Same steps as submitOrder, except that the card number and secret are filled in and
        // CardOrderHandler receives the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("typeid", "" + payMethod);
        params.put("bill", "" + amount);
        params.put("actid", "" + source);
        params.put("cardno", cardNo);
        params.put("cardpwd", cardSecret);
        params.put("extend", subject);
        params.put("custominfo", extro);
        params.put("appname", context.getString(R.string.app_name));
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        progressDialog = ProgressDialog.show(context, null,
                context.getString(R.string.tips_processing),
                false, false);
        new CardOrderHandler(this, context,
                PacketConfig.code300005, params);
    }

    void requestGbk(PayRequest request) {
        GbkPaymentRequester.sendRequest(context, request, new PayCallbackHandler(this));
    }


    final void requestUtf(PayRequest request) {
        UtfPaymentRequester.sendRequest(context, request, new HttpResultHandler(this));
    }


    /**
     * Deferred to the main looper through runOnMain rather than run inline.
     */
    void launchUnionPay(String ordernum) {
        final Runnable runnable = new UnionPayLauncher(this, ordernum);
        runOnMain(runnable);
    }


    final void launchHeepay(PayRequest payRequest) {
        try {
            // The parameter needs at least two comma-separated fields: "a,b,c" with order 88 gives
            // "a,b,88,30". Fewer fields, a null parameter or a non-Activity context fall into the
            // catch, which posts ParamErrorNotifier.
            String[] params = payRequest.getParameter().split(",");
            String p = params[0] + "," + params[1] + "," + payRequest.getOrderNum() + "," + 30;
            HeepayPlugin.pay((Activity) context, p);
        } catch (Exception e) {
            final Runnable error = new ParamErrorNotifier(this);
            runOnMain(error);
        }
    }


    final void launchWechatPay(PayRequest payRequest) {
        // Only creating and posting the launcher are inside the try; anything the launcher throws
        // later on the main thread is not caught here.
        try {
            final Runnable runnable = new WechatPayLauncher(this, payRequest);
            runOnMain(runnable);
        } catch (Exception e) {
            final Runnable error = new RetryParamErrorNotifier(this);
            runOnMain(error);
        }
    }


    public void handleResult(int requestCode, int resultCode, Intent data) {
        // 10580 为微信 WAP 支付的请求码
        if (10580 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String msg = "订单已提交~~";
                GameBoxApplication.postStringMessage(msg);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
            dismissProgress();
            return;
        }

        if (data == null) {
            return;
        }
        // 4128 selects the union-pay result reader; any other result code is read as a pay_result
        // extra.
        if (resultCode == 4128) {
            handleUnionResult(data);
        } else {
            String msg = "";
			/*
			 * pay_result 取值 success、fail 或 cancel
			 */
            String str = data.getExtras().getString("pay_result");
            // An empty value, or any value other than success, fail or cancel, reports nothing.
            if(!StringUtils.isEmpty(str)){
                msg = str;
                if (msg.equalsIgnoreCase("success")) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (msg.equalsIgnoreCase("fail")) {
                    if (callback != null) {
                        callback.onFailure("支付失败！");
                    }
                } else if (msg.equalsIgnoreCase("cancel")) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            }
        }
    }

    /**
     * Maps respCode: "01" means success and "00" means cancel. "-1", any other value or an
     * exception while reading all report failure with result_message, or a default text when that
     * is empty. Nothing happens without a callback.
     */
    private void handleUnionResult(Intent data) {


        if (callback != null) {
            try {
                String unionpay = data.getExtras().getString("respCode");
                if ("01".equals(unionpay)) {
                    //pay success
                    callback.onSuccess();
                } else if ("-1".equals(unionpay)) {
                    //pay fail
                    if (!StringUtils.isEmpty(data.getExtras().getString("result_message"))) {
                        callback.onFailure(data.getExtras().getString("result_message"));
                    } else {
                        callback.onFailure("支付失败");
                    }
                } else if ("00".equals(unionpay)) {
                    //pay cancel
                    callback.onCancel();
                } else {
                    if (!StringUtils.isEmpty(data.getExtras().getString("result_message"))) {
                        callback.onFailure(data.getExtras().getString("result_message"));
                    } else {
                        callback.onFailure("支付失败");
                    }
                }
            } catch (Exception e) {
                if (!StringUtils.isEmpty(data.getExtras().getString("result_message"))) {
                    callback.onFailure(data.getExtras().getString("result_message"));
                } else {
                    callback.onFailure("支付失败");
                }
            }
        }
    }


    /**
     * Always posts, even when already on the main thread, so the runnable runs after the current
     * message is finished.
     */
    void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * Only a showing dialog is cancelled and cleared; a dialog that is not showing stays
     * referenced.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
