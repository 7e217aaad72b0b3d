/*
 * Lets a logged-in user pick a recharge amount and start a payment. onCreate reads the region code
 * and payment key from the intent, then either opens LoginActivity or calls loadAmounts.
 * showAmountInfo takes a RechargeRange and fills up to four large and eight small fixed-amount
 * buttons, tagging each with its FixedBill, and shows the custom-amount button only when the range
 * allows it. A tap on a fixed button, or a valid value submitted from InputAmountDialog, builds a
 * new PayDialogUtil and starts payment. onResume watches the cached user id, so a login change
 * either reloads the amounts or reopens the login page.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.Discount;
import com.dallerio.app.model.DiscountComparator;
import com.dallerio.app.model.FixedBill;
import com.dallerio.app.model.RechargeRange;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.PayDialogCallbacks;
import com.dallerio.app.ui.dialog.PayDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAmountActivity extends BaseActivity implements View.OnClickListener, PayDialogCallbacks {

    /**
     * Custom-amount bounds, set only by showAmountInfo when the range is valid. They stay 0
     * otherwise, which keeps the input button inert. InputAmountDialog reads them directly for its
     * hint and length limit.
     */
    int minAmount;
    int maxAmount;

    private String userId;
    private TextView[] largeAmountButtons;
    private TextView[] smallAmountButtons;
    private View[] smallAmountLayouts;
    private View inputAmountButton;

    private InputAmountDialog inputAmountDialog;
    private PayDialogUtil payDialogUtil; // 支付对话框

    /**
     * Receives the range's discounts in showAmountInfo and is re-sorted with DiscountComparator
     * after each addition.
     */
    List<Discount> amountOptions = new ArrayList<Discount>();
    /**
     * Fixed bills of type 1 and type 2, rebuilt on every showAmountInfo call; entry i backs button
     * i of the matching button array.
     */
    private List<FixedBill> largeOptions = new ArrayList<FixedBill>();
    private List<FixedBill> smallOptions = new ArrayList<FixedBill>();
    
    /**
     * Passed unchanged, together with paymentExtendKey and payExtra, to every PayDialogUtil this
     * screen creates.
     */
    private int payType = 0;
    private String paymentExtendKey = "";
    /**
     * Defaults to "0" and keeps that value when the extra is missing or null. It is sent as the
     * request parameter and forwarded to LoginActivity.
     */
    private String regionCode = "0";
    String payExtra = "0";
    /**
     * Set by loadAmounts; hideRefreshProgress does nothing while it is true.
     */
    boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_amount);
        setPageTag("28");

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The null check keeps the "0" default when the key exists with a null value;
            // paymentextendkey has no such check, so it can become null.
            if (bundle.containsKey("regioncode") && null != bundle.getString("regioncode")) {
                regionCode = bundle.getString("regioncode");
            }
            if (bundle.containsKey("paymentextendkey")) {
                paymentExtendKey = bundle.getString("paymentextendkey");
            }
        }

        // Views must be bound before loadAmounts or the login branch, since showAmountInfo writes
        // to these arrays.
        initViews();

        userId = GameBoxApplication.getCachedUserId();
        // Without a cached user the page shows a tip and opens LoginActivity without finishing
        // itself. After login, onResume sees the id change and loads the amounts.
        if (StringUtils.isEmpty(userId)) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent intent = new Intent(ChooseAmountActivity.this, LoginActivity.class);
            intent.putExtra("regioncode", regionCode);
            startActivity(intent);

        } else {
            // resumedOnce is always false during onCreate, so the spinner is shown for the first
            // load.
            if (!resumedOnce) {
                View progressBar = findViewById(R.id.refresh_progress);
                progressBar.setVisibility(View.VISIBLE);
            }
            loadAmounts();
        }
    }

    
    /**
     * Becomes true at the end of the first onResume, which separates the resume that follows
     * onCreate from later returns to this page.
     */
    private boolean resumedOnce = false;

    @Override
    protected void onResume() {
        super.onResume();

        boolean needReload = false;
        // Compares against the id captured in onCreate or the last resume. For example, "" then
        // "u1" after logging in sets needReload, while "u1" then "" reopens the login page.
        if (!userId.equals(GameBoxApplication.getCachedUserId())) {
            // 用户登陆状态改变
            if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
                GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intent = new Intent(ChooseAmountActivity.this, LoginActivity.class);
                intent.putExtra("regioncode", regionCode);
                startActivity(intent);
            } else {
                needReload = true;
            }
            // Stored in both branches so the same change is not handled twice.
            userId = GameBoxApplication.getCachedUserId();

        } else if (resumedOnce && StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
            // 如果之前已经已经OnResume过，且当前用户登陆状态为未登录
            ActivityNavigator.sendBroadcast(ChooseAmountActivity.this, getClass().getName() + createdTime);
        }

        // The spinner is only shown when no earlier resume has happened; later reloads refresh
        // without it.
        if (needReload) {
            if (!resumedOnce) {
                View progressBar = findViewById(R.id.refresh_progress);
                progressBar.setVisibility(View.VISIBLE);
            }
            loadAmounts();
        }

        resumedOnce = true;
    }

    private void initViews() {
        // Four large and eight small buttons; showAmountInfo indexes them in the same order as
        // largeOptions and smallOptions.
        largeAmountButtons = new TextView[]{
                (TextView) findViewById(R.id.item_large_btn_amount_1),
                (TextView) findViewById(R.id.item_large_btn_amount_2),
                (TextView) findViewById(R.id.item_large_btn_amount_3),
                (TextView) findViewById(R.id.item_large_btn_amount_4)
        };

        smallAmountButtons = new TextView[]{
                (TextView) findViewById(R.id.item_small_btn_amount_1),
                (TextView) findViewById(R.id.item_small_btn_amount_2),
                (TextView) findViewById(R.id.item_small_btn_amount_3),
                (TextView) findViewById(R.id.item_small_btn_amount_4),
                (TextView) findViewById(R.id.item_small_btn_amount_5),
                (TextView) findViewById(R.id.item_small_btn_amount_6),
                (TextView) findViewById(R.id.item_small_btn_amount_7),
                (TextView) findViewById(R.id.item_small_btn_amount_8)
        };

        // Four row containers; showAmountInfo shows one row for every two small options.
        smallAmountLayouts = new View[]{
                findViewById(R.id.item_small_btn_amount_layout_1),
                findViewById(R.id.item_small_btn_amount_layout_2),
                findViewById(R.id.item_small_btn_amount_layout_3),
                findViewById(R.id.item_small_btn_amount_layout_4)
        };

        inputAmountButton = findViewById(R.id.btn_input_amount);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the current payment flow sees the result before the base class does;
        // the field is null until a payment has been started.
        if (null != payDialogUtil) {
            payDialogUtil.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a RechargeRange to the screen; a null range leaves everything unchanged.
     */
    void showAmountInfo(RechargeRange rechargeRange) {
        if (null != rechargeRange) {
            // Custom input is offered only when 0 < min < max. For example, 10 and 5000 show the
            // button, while 0 and 5000, or 100 and 100, hide it and leave minAmount and maxAmount
            // at their previous values.
            if (rechargeRange.getMinBill() > 0 && rechargeRange.getMaxBill() > rechargeRange.getMinBill()) {
                minAmount = rechargeRange.getMinBill();
                maxAmount = rechargeRange.getMaxBill();
                inputAmountButton.setVisibility(View.VISIBLE);
            } else {
                // 只允许固定面额的充值
                inputAmountButton.setVisibility(View.GONE);
            }

            if (null != rechargeRange.getDiscounts() && rechargeRange.getDiscounts().size() > 0) {
                amountOptions.addAll(rechargeRange.getDiscounts());
                Collections.sort(amountOptions, new DiscountComparator());
            }

            // Cleared before splitting so a reload does not append to the previous lists.
            largeOptions.clear();
            smallOptions.clear();
            
            if (null != rechargeRange.getFixedBills() && rechargeRange.getFixedBills().size() > 0) {
                //区分大小面额
                for (FixedBill fixedBill : rechargeRange.getFixedBills()) {
                    // Type 1 goes to the large grid and type 2 to the small one; any other type is
                    // dropped.
                    if (fixedBill.getType() == 1) {
                    	largeOptions.add(fixedBill);
                    } else if (fixedBill.getType() == 2) {
                    	smallOptions.add(fixedBill);
                    }
                }
                
                for (int i = 0;i < largeAmountButtons.length; i++) {
                    if (i < largeOptions.size()) {
                        // A non-positive bill hides its slot. The label prefers tipInfo and falls
                        // back to the bill number, and the FixedBill is stored as the tag that
                        // onClick reads back.
                        if (largeOptions.get(i).getBill() > 0) {
                            largeAmountButtons[i].setVisibility(View.VISIBLE);
                            String betText = "";
                            if (!StringUtils.isEmpty(largeOptions.get(i).getTipInfo())) {
                            	betText += largeOptions.get(i).getTipInfo(); 
                            } else {
                            	betText += largeOptions.get(i).getBill();
                            }
                            largeAmountButtons[i].setText(betText);
                            largeAmountButtons[i].setTag(largeOptions.get(i));
                        } else {
                            largeAmountButtons[i].setVisibility(View.GONE);
                        }
                    } else {
                        largeAmountButtons[i].setVisibility(View.GONE);
                    }
                }
                
                // Number of rows needed for the small options, rounding up. For example, 5 options
                // give ceil(2.5) = 3 visible rows, and the fourth row is gone.
                int linearLayoutCount = (int) Math.ceil(smallOptions.size()/2.0);
                for (int j = 0; j < smallAmountLayouts.length; j++) {
                    smallAmountLayouts[j].setVisibility(j < linearLayoutCount ? View.VISIBLE : View.GONE);
                }
                
                for (int j = 0; j < smallAmountButtons.length; j++) {
                    if (j < smallOptions.size()) {
                        if (smallOptions.get(j).getBill() > 0) {
                        	smallAmountButtons[j].setVisibility(View.VISIBLE);
                        	String betText = "";
                        	if (!StringUtils.isEmpty(smallOptions.get(j).getTipInfo())) {
                            	betText += smallOptions.get(j).getTipInfo(); 
                            } else {
                            	betText += smallOptions.get(j).getBill();
                            }
                        	smallAmountButtons[j].setText(betText);
                        	smallAmountButtons[j].setTag(smallOptions.get(j));
                        } else {
                            // Small slots use INVISIBLE rather than GONE, so an empty cell keeps
                            // its space in a visible row, such as the sixth button beside the
                            // fifth option.
                            smallAmountButtons[j].setVisibility(View.INVISIBLE);
                        }
                    } else {
                        smallAmountButtons[j].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void requestAmounts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regioncode", regionCode);

        // The request is handed to ChooseAmountCallback with the packet code and the region
        // parameter; the instance is not stored here.
        new ChooseAmountCallback(this, this, PacketConfig.code210016, params);
    }

    private void loadAmounts() {
        requesting = true;
        requestAmounts();
    }

    /**
     * Shrinks the spinner to its centre over 100 ms and then hides it. This happens only when
     * requesting is false and the spinner is visible, so calling it while a load is pending does
     * nothing.
     */
    final void hideRefreshProgress() {
        if (!requesting) {
            final View progressBar = findViewById(R.id.refresh_progress);
            if (progressBar.getVisibility() == View.VISIBLE) {
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                progressBar.setAnimation(animation);
                animation.startNow();
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // 屏蔽短时间内的重复触发
        if (!StartGuard.startOnce()) {
            return;
        }

        // Back and title both send the same navigator broadcast that onResume uses, keyed by class
        // name and createdTime.
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            ActivityNavigator.sendBroadcast(ChooseAmountActivity.this, getClass().getName() + createdTime);

        } else if (v.getId() == R.id.btn_input_amount) {
            // Repeats the showAmountInfo range check, so the tap is ignored until a valid range
            // has arrived. The dialog is created once and reused for as long as the reference is
            // kept.
            if (minAmount > 0 && maxAmount > minAmount && null != amountOptions) {
                if (null == inputAmountDialog) {
                    inputAmountDialog = new InputAmountDialog(this, this);
                }
                inputAmountDialog.show();
            }

        }

        else if (v.getId() == R.id.item_large_btn_amount_1
                || v.getId() == R.id.item_large_btn_amount_2
                || v.getId() == R.id.item_large_btn_amount_3
                || v.getId() == R.id.item_large_btn_amount_4
                || v.getId() == R.id.item_small_btn_amount_1
                || v.getId() == R.id.item_small_btn_amount_2
                || v.getId() == R.id.item_small_btn_amount_3
                || v.getId() == R.id.item_small_btn_amount_4
                || v.getId() == R.id.item_small_btn_amount_5
                || v.getId() == R.id.item_small_btn_amount_6
                || v.getId() == R.id.item_small_btn_amount_7
                || v.getId() == R.id.item_small_btn_amount_8) {
            Object object = v.getTag();
            // Buttons that were never filled carry no FixedBill tag and are ignored.
            if (object instanceof FixedBill) {
                FixedBill fixedBill = (FixedBill) object;
                if (null != payDialogUtil) {
                    payDialogUtil = null;
                }
                // A new PayDialogUtil is created for each tap with the bill amount, so
                // onActivityResult always reaches the most recent payment.
                payDialogUtil = new PayDialogUtil(ChooseAmountActivity.this, this, fixedBill.getBill(), payType, paymentExtendKey, payExtra);
                payDialogUtil.startPayment();
            }
        }
    }

    /**
     * Validates the typed text against the current range. Empty, non-numeric or out-of-range text
     * returns silently and leaves the dialog open.
     */
    public void submitInputAmount() {
        if (null != inputAmountDialog) {
            String amountStr = inputAmountDialog.amountEdit.getText().toString();
            if (StringUtils.isEmpty(amountStr)) {
                return;

            } else {
                int amount;
                try {
                    // Bounds are inclusive: with 10 and 500, "9" and "501" return, while "10" and
                    // "500" pass. Text beyond the int range throws and also returns.
                    amount = Integer.parseInt(amountStr);
                    if (amount < minAmount) {
                        return;
                    }
                    if (amount > maxAmount) {
                        return;
                    }

                } catch (NumberFormatException e) {
                    return;
                }

                if (inputAmountDialog.isShowing()) {
                    inputAmountDialog.dismiss();
                }
                // Dropping the reference makes the next input tap build a new dialog.
                inputAmountDialog = null;
                if (null != payDialogUtil) {
                    payDialogUtil = null;
                }
                payDialogUtil = new PayDialogUtil(ChooseAmountActivity.this, this, amount, payType, paymentExtendKey, payExtra);
                payDialogUtil.startPayment();
            }
        }
    }

    /**
     * Unlike submitInputAmount, this keeps the reference, so the next input tap reshows the same
     * dialog.
     */
    public void dismissInputDialog() {
        if (null != inputAmountDialog) {
            if (inputAmountDialog.isShowing()) {
                inputAmountDialog.dismiss();
            }
        }
    }

    /**
     * The PayDialogCallbacks hooks have no handling on this screen.
     */
    @Override
    public void onSubmit(String data) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRetry() {

    }
    
    @Override
    public void onClose() {
        
    }
}
