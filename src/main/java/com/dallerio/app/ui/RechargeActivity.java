/*
 * Drives a game recharge screen: it reads the game and region from the launching intent, checks
 * the cached login, and fires GameApi requests whose replies come back through onResult or
 * onError, matched against the serial numbers stored for each request. Those replies fill in the
 * member role, a list of discount steps and a rate, and updatePriceDisplay multiplies the rate by
 * baseAmount to show what the user pays. Submitting either starts a payment dialog, after a points
 * check when point pay is on, or opens a share dialog when neither a role of 1 nor a discount
 * applies. The download button label follows the game's install status.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.util.DebugLog;
import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.Infor;
import com.dallerio.app.model.entity.OrderBean;
import com.dallerio.app.model.entity.ReciveListData;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.DialogButtonCallback;
import com.dallerio.app.ui.dialog.PayDialogUtil;
import com.dallerio.app.ui.dialog.TipsDialog;
import com.dallerio.app.ui.dialog.TipsShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Serves as the click listener for every tappable view and as the ResultCallback handed to each
 * GameApi call, so all network replies land in onResult or onError.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    private ImageView gameIcon;
    private TextView gameNameText;
    private TextView rebateText;
    private TextView finalPriceText;

    EditText amountInput;
    private TextView buyRateText;
    private TextView pointPayYesText;
    private TextView pointPayNoText;
    private EditText codeInput;
    TextView useButton;
    private TextView payUnitText;

    private TextView submitButton;
    private TextView topbarRightText;

    private TextView giftPackText;
    private TextView gameDetailText;
    private LinearLayout discountContainer;
    TextView downloadText;

    /**
     * Set true only in handleRateData, when the member rate lies strictly between 1E-8 and 1.0,
     * and never set back to false in this class. Submit accepts payment when this is true or the
     * server role is 1.
     */
    private boolean hasDiscount = false;
    private DownloadReceiver accountReceiver;
    /**
     * Created in onCreate and used by requestOrderInfo to run a share.
     */
    private ShareManager rechargeService = null;

    int amount;
    /**
     * The unrounded final price from the last updatePriceDisplay. Submit multiplies it by 100
     * before comparing it with the user's points, so one currency unit counts as 100 points.
     */
    double payTotal;
    /**
     * Starts at 0, so the shown price stays 0.00 at any rate until this value changes.
     */
    int baseAmount = 0;
    GameInfo gameInfo;
    private UserInfo gameUser;
    /**
     * The last branch of onClick matches a tapped view against discountViews by index, up to this
     * array's length, and writes the amount at that index into the input.
     */
    private int[] presetAmounts = {6, 18, 98, 168, 328, 628, 10, 20};
    ArrayList<Integer> amountList = new ArrayList<>();
    /**
     * Starts at 0, so the first rate handled for a role 0 or 2 user is copied into it.
     */
    double normalRate = 0.0d;
    /**
     * Starts at 1.0, so before any rate arrives the price equals baseAmount.
     */
    double memberRate = 1.0;
    /**
     * Passed unchanged to every PayDialogUtil created in showPayDialog.
     */
    private int payChannel = 2;
    ProgressDialog loadingDialog;
    private String pendingCode = "";
    private String regionCode = "0";
    TextView[] discountViews;
    String inputCode;
    private String codeText = "";
    private DisplayImageOptions imageOptions = null;
    /**
     * Holds the input text written by the last preset tap.
     */
    String lastAmount = "";
    TipsDialog pointShortDialog;
    private PayDialogUtil payDialog;
    /**
     * False on the first onResume. After that, a resume with no cached login broadcasts instead of
     * reloading.
     */
    private boolean resumed = false;
    /**
     * Makes refreshGameInfo run only on the first logged-in onResume. It is set even when gameInfo
     * is null.
     */
    private boolean gameInfoLoaded = false;

    /**
     * Toggled by the yes/no point-pay views. It picks the unit label and turns on the points check
     * at submit.
     */
    boolean pointPayMode = false;
    /**
     * 1 when paying with points, 0 otherwise. It is passed to showPayDialog.
     */
    int payType = 0;
    TipsDialog memberTipsDialog;
    private String cancelText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and its tint apply only on API 19 and up, where
        // FLAG_TRANSLUCENT_STATUS exists.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.setStatusBarTintEnabled(true);
            helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_game_trade);
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            // The region keeps its default "0" when the key is missing or maps to null.
            if (bundleExtra.containsKey("regioncode") && bundleExtra.getString("regioncode") != null) {
                regionCode = bundleExtra.getString("regioncode");
            }
            if (bundleExtra.containsKey("gameinfokey")) {
                // If this extra is absent, gameInfo stays null, and the first logged-in
                // refreshGameInfo broadcasts instead of loading.
                gameInfo = (GameInfo) bundleExtra.getSerializable("gameinfokey");
                GameDownloadHelper.fillGameName(gameInfo);
                GameDownloadHelper.bindDownloadInfoSingle(gameInfo);
                // Empties the image list on this activity's GameInfo instance. That instance is
                // later put into the GameInfoActivity and OrderDetailActivity intents.
                if (gameInfo.getImgList() != null) {
                    gameInfo.getImgList().clear();
                }
            }
        }
        // Views must be bound before onResume calls refreshGameInfo, which writes to them.
        initViews();
        rechargeService = new ShareManager(this);
        // Snapshot of the logged-in account. onResume compares it with the current one to detect
        // an account switch.
        userAccount = GameBoxApplication.getCachedUserId();

        // With no login, a tip is posted and LoginActivity opens with the same region. This
        // activity stays underneath and receiver registration still follows.
        if (StringUtils.isEmpty(userAccount)) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("regioncode", regionCode);
            startActivity(intent);
        } else {
            gameUser = GameBoxApplication.getUserSession();
            if (gameUser != null) {
                // Pay authorization 1 or 2 saves the session and shows a confirm dialog. Value 1
                // gets a cancel label and value 2 gets an empty one.
                if (gameUser.getPayAuth() == 1 || gameUser.getPayAuth() == 2) {
                    GameBoxApplication.saveUserSession(gameUser);
                    if (gameUser.getPayAuth() == 1) {
                        cancelText = getString(R.string.string_cancel);
                    } else {
                        cancelText = "";
                    }
                    memberTipsDialog = TipsDialog.showConfirmDialog(
                            this, cancelText, null);
                }
            }
        }
        // The activity acts as both context and listener. The receiver is unregistered in
        // onDestroy.
        accountReceiver = new RechargeDownloadListener(this, this);
        accountReceiver.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset make a second call harmless.
        if (accountReceiver != null) {
            accountReceiver.unregisterReceiver();
            accountReceiver = null;
        }
        super.onDestroy();
    }

    private String userAccount;

    @Override
    protected void onResume() {
        super.onResume();
        // The account changed while paused, so the user is sent to login. Clearing userAccount
        // stops this branch from firing again, and the next logged-in resume falls through to the
        // reload branch.
        if (!StringUtils.isEmpty(userAccount)
                && !userAccount.equals(GameBoxApplication
                .getCachedUserId())) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("regioncode", regionCode);
            startActivity(intent);
            userAccount = "";
            return;
        } else {
            // Only after a first resume: if the user is now logged out, a broadcast keyed by class
            // name plus createdTime goes out through ActivityNavigator.
            if (resumed
                    && StringUtils.isEmpty(GameBoxApplication
                    .getCachedUserId())) {
                ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
            } else if (!StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
                userAccount = GameBoxApplication.getCachedUserId();
                userInfoRequestId = GameApi.getServerInfo(this, this);
                if (!gameInfoLoaded) {
                    refreshGameInfo();
                }
                gameUser = GameBoxApplication.getUserSession();
                if (gameUser != null) {
                    if (gameUser.getPayAuth() == 1 || gameUser.getPayAuth() == 2) {
                        // The member dialog is created only if none exists. onActivityResult
                        // clears it after a successful request 11001.
                        if (memberTipsDialog == null) {
                            if (gameUser.getPayAuth() == 1) {
                                cancelText = getString(R.string.string_cancel);
                            } else {
                                cancelText = "";
                            }
                            memberTipsDialog = TipsDialog.showConfirmDialog(
                                    this, cancelText, null);
                        }
                    }
                }
            }
        }
        // Set after the first pass, so the first resume without login does not broadcast, since
        // onCreate has already sent the user to login.
        resumed = true;
    }

    private void refreshGameInfo() {
        if (gameInfo != null) {
            gameNameText.setText(gameInfo.getAppName());
            ImageLoader.getInstance().displayImage(gameInfo.getIcon(), gameIcon, imageOptions);
            // The loading dialog stays up until the discount reply or an error reaches
            // hideLoading.
            showLoading();
            topbarRightText.setVisibility(View.GONE);
            giftPackText.setVisibility(View.GONE);
            // The gift pack link appears only when nums exists and its num is non-empty.
            if (gameInfo.getNums() != null) {
                if (!StringUtils.isEmpty(gameInfo.getNums().getNum())) {
                    giftPackText.setVisibility(View.VISIBLE);
                }
            }
            queryDiscount();
            // The recharge config is requested only when the application holds no home data.
            if (GameBoxApplication.getInstance().getHomeData() == null) {
                loadRechargeConfig();
            }
        } else {
            // No game to show, so the same broadcast as a logged-out resume is sent.
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        }
        gameInfoLoaded = true;
    }

    /**
     * Preset taps in onClick send it message what 0, with the chosen amount as obj.
     */
    Handler amountHandler = new RechargeHandler(this);

    private void initViews() {
        // Brought to the front so the title bar draws above the content.
        TitleOneTextView titleView = (TitleOneTextView) findViewById(R.id.title);
        titleView.bringToFront();
        topbarRightText = (TextView) findViewById(R.id.topbar_right_title);
        titleView.setTitle(getResources().getString(R.string.recharge_title));
        titleView.setRightTitle(getResources().getString(
                R.string.recharge_game_info));

        gameIcon = (ImageView) findViewById(R.id.game_icon);
        gameNameText = (TextView) findViewById(R.id.game_name);
        rebateText = (TextView) findViewById(R.id.rebate_tv);

        finalPriceText = (TextView) findViewById(R.id.tv_final);
        buyRateText = (TextView) findViewById(R.id.buy_rate);
        buyRateText.setText("");
        memberHead = findViewById(R.id.is_member_head);
        memberView = findViewById(R.id.is_member);
        pointPayNoText = (TextView) findViewById(R.id.point_pay_no);
        pointPayYesText = (TextView) findViewById(R.id.point_pay_yes);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        amountInput = (EditText) findViewById(R.id.pay_input_txt);
        codeInput = (EditText) findViewById(R.id.edit_code);
        useButton = (TextView) findViewById(R.id.tv_use);
        payUnitText = (TextView) findViewById(R.id.tv_pay_unit);
        giftPackText = (TextView) findViewById(R.id.game_giftpack);
        gameDetailText = (TextView) findViewById(R.id.game_detail);
        discountContainer = (LinearLayout) findViewById(R.id.vertical_linear_layout);
        downloadText = (TextView) findViewById(R.id.game_download);

        pointPayYesText.setOnClickListener(this);
        pointPayNoText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
        topbarRightText.setOnClickListener(this);
        giftPackText.setOnClickListener(this);
        gameDetailText.setOnClickListener(this);
        downloadText.setOnClickListener(this);

        // Must run after finalPriceText and payUnitText are bound. With rate 1.0 and baseAmount 0
        // it shows 0.00 and the currency unit.
        updatePriceDisplay();
        imageOptions = new Builder()
                .showImageOnLoading(R.drawable.bg_icon_on_loading).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The code field and the amount field each get their own watcher. The amount watcher is
        // kept in a field.
        RechargeTextWatcher codeWatcher = new RechargeTextWatcher(this);
        codeInput.addTextChangedListener(codeWatcher);
        amountWatcher = new RechargeAmountWatcher(this);
        amountInput.addTextChangedListener(amountWatcher);

        // Here gameInfo comes from the intent, so the label reflects the status on entry. A null
        // game leaves the text as in the layout.
        updateButtonText(this, gameInfo, downloadText);
    }

    @Override
    public void onClick(View v) {
        // Apply code: the text is trimmed, and empty input does nothing. Entering the user's own
        // code shows an error tip. Otherwise queryPointPay runs, and its reply is handled as rate
        // data.
        if (v.equals(useButton)) {
            inputCode = codeInput.getText().toString().trim();
            if (!StringUtils.isEmpty(inputCode)) {
                if (inputCode.equals(GameBoxApplication.getUserSession().getCode())) {
                    showTipsDialog(getString(R.string.recharge_point_pay_err_tips));
                } else {
                    showLoading();
                    queryPointPay();
                }
            }
        } else if (v.equals(pointPayYesText)) {
            // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to the
            // minimum size first. This branch checks "yes" and unchecks "no".
            Drawable toggleOn = getResources().getDrawable(
                    R.drawable.checkbox_phone_reg_s);
            Drawable toggleOff = getResources().getDrawable(
                    R.drawable.checkbox_phone_reg_n);
            toggleOn.setBounds(0, 0, toggleOn.getMinimumWidth(),
                    toggleOn.getMinimumHeight());
            toggleOff.setBounds(0, 0, toggleOff.getMinimumWidth(),
                    toggleOff.getMinimumHeight());
            pointPayYesText.setCompoundDrawables(toggleOn, null, null, null);
            pointPayNoText.setCompoundDrawables(toggleOff, null, null, null);
            pointPayMode = true;
            updatePriceDisplay();
        } else if (v.equals(pointPayNoText)) {
            Drawable toggleOn = getResources().getDrawable(
                    R.drawable.checkbox_phone_reg_s);
            Drawable toggleOff = getResources().getDrawable(
                    R.drawable.checkbox_phone_reg_n);
            toggleOn.setBounds(0, 0, toggleOn.getMinimumWidth(),
                    toggleOn.getMinimumHeight());
            toggleOff.setBounds(0, 0, toggleOff.getMinimumWidth(),
                    toggleOff.getMinimumHeight());
            pointPayYesText.setCompoundDrawables(toggleOff, null, null, null);
            pointPayNoText.setCompoundDrawables(toggleOn, null, null, null);
            pointPayMode = false;
            updatePriceDisplay();
        } else if (v.equals(submitButton)) {
            // An empty amount posts a message asking for a whole number.
            if (!"".equals(amountInput.getText().toString())) {
                // Payment goes ahead only for server role 1 or when a discount is active. Every
                // other user gets the share dialog.
                if ((infor != null && infor.role == 1) || hasDiscount) {
                    amount = Integer.parseInt(amountInput.getText().toString());
                    finalPriceText.getText().toString();
                    payType = pointPayMode ? 1 : 0;
                    int points = GameBoxApplication.getUserSession().getPoints();
                    // Points are compared in hundredths. For example, payTotal 6.0 needs 600
                    // points, and with 450 points diff is 150 / 100 = 1.5.
                    if (pointPayMode && points < payTotal * 100.0) {
                        double diff = payTotal * 100.0 - points;
                        diff /= 100.0;
                        String diffValue = String.valueOf(diff);
                        // Building BigDecimal from the string and rounding half up to 2 places
                        // removes binary noise. doubleValue then drops trailing zeros, so 1.50
                        // shows as "1.5".
                        BigDecimal bd = new BigDecimal(diffValue);
                        diffValue = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue() + "";
                        String msg = String.format("你的积分不足，完成此次充值还需要继续支付%s元", diffValue);
                        // The insufficient-points dialog offers "continue paying" or "cancel", and
                        // dialogCallback handles both buttons.
                        pointShortDialog = new TipsDialog(this, "积分不足",
                                msg, "继续支付", "取消", dialogCallback);
                        pointShortDialog.show();
                    } else {
                        showPayDialog(payType);
                    }
                } else {
                    showShareDialog();
                }
            } else {
                GameBoxApplication.postStringMessage("请输入整数");
            }
        } else if (v.equals(topbarRightText)
                || v.equals(gameDetailText)) {
            Intent intent = new Intent(this, GameInfoActivity.class);
            intent.putExtra("gameinfokey", gameInfo);
            intent.putExtra("regioncode", regionCode);
            startActivity(intent);
        } else if (v.equals(downloadText)) {
            if (gameInfo != null) {
                // Download proceeds only when all six fields are non-empty. The label is refreshed
                // straight after the helper acts.
                if (!StringUtils.isEmpty(gameInfo.getAppName())
                        && !StringUtils.isEmpty(gameInfo.getGameVer())
                        && !StringUtils.isEmpty(gameInfo.getPackageSize())
                        && !StringUtils.isEmpty(gameInfo.getPackageName())
                        && !StringUtils.isEmpty(gameInfo.getIcon())
                        && !StringUtils.isEmpty(gameInfo.getDownloadUrl())) {
                    GameDownloadHelper.onGameMainBtnClickOperate(this,
                            gameInfo, 2, 0, 0, "0");
                    updateButtonText(this, gameInfo, downloadText);
                }
            }
        } else if (v.equals(giftPackText)) {
            // The gift pack list gets the app id, tag "0", an empty search string and the game
            // name as its title.
            Intent intent = new Intent(this, GiftPackListActivity.class);
            intent.putExtra("AppID",
                    gameInfo.getAppId());
            intent.putExtra("GiftPackTagName", "0");
            intent.putExtra("GiftPackSearchWords", "");
            intent.putExtra("TopbarTitle", gameInfo.getAppName());
            startActivity(intent);
        } else {
            // Preset tap: every discount view is reset to the unselected style, then the tapped
            // one is highlighted.
            for (int i = 0; i < presetAmounts.length; i++) {
                if (v.equals(discountViews[i])) {
                    for (TextView textView : discountViews) {
                        textView.setTextColor(Color.parseColor("#3499ff"));
                        textView
                                .setBackgroundResource(R.drawable.z_bg_dallerio_nor);
                    }
                    discountViews[i].setTextColor(Color.parseColor("#ffffff"));
                    discountViews[i]
                            .setBackgroundResource(R.drawable.bg_public_btn_blue);
                    if (amountHandler != null) {
                        // The amount goes to amountHandler and is also written into the input,
                        // which fires amountWatcher. The cursor then moves to the end.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = presetAmounts[i];
                        amountHandler.sendMessage(message);
                        amountInput.setText(presetAmounts[i] + "");
                        amountInput.setSelection(amountInput
                                .getText().toString().length());
                        lastAmount = amountInput.getText().toString();
                    }
                    // Stops after the first match.
                    return;
                }
            }
        }
    }

    void showPayDialog(int payType) {
        if (payDialog != null) {
            payDialog = null;
        }
        // The code field is read at submit time and passed with the amount, pay type, app id and
        // channel.
        codeText = codeInput.getText().toString();
        payDialog = new PayDialogUtil(this, new RechargeDialogListener(this), amount, codeText, payType,
                gameInfo.getAppId(), payChannel);
        // onActivityResult forwards activity results to this dialog while it exists.
        payDialog.startPayment();
    }

    Infor infor;
    private View memberHead;
    private View memberView;

    /**
     * Parses user info and copies code, points and role into the saved session. infor is kept for
     * the role 1 check in submit. Role 0 or 2 shows memberView and hides memberHead, and every
     * other role does the reverse.
     */
    private void handleUserInfo(String json) {
        infor = GsonUtil.getInstance().fromJson(json, Infor.class);
        if (infor != null && GameBoxApplication.getUserSession() != null) {
            UserInfo user = GameBoxApplication.getUserSession();
            user.setCode(infor.code);
            user.setPoints(infor.points);
            user.setRole(infor.role);
            GameBoxApplication.saveUserSession(user);
            if (GameBoxApplication.getUserSession().getRole() == 0
                    || GameBoxApplication.getUserSession().getRole() == 2) {
                memberHead.setVisibility(View.GONE);
                memberView.setVisibility(View.VISIBLE);
            } else {
                memberHead.setVisibility(View.VISIBLE);
                memberView.setVisibility(View.GONE);
            }
        }
    }

    ReciveListData.RechargeDiscount discountData;

    private void handleDiscountData(String json) {
        // An empty reply is ignored and leaves the previous discount data.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        discountData = GsonUtil.getInstance().fromJson(json,
                ReciveListData.RechargeDiscount.class);
        if (discountData != null) {
            // The role and type checks only write debug logs.
            if (discountData.role == 1) {
                DebugLog.d("zhaoyiran", "是推广员");
            }
            if (discountData.role == 0) {
                DebugLog.d("zhaoyiran", "是团员");
            }
            if (discountData.type == 1) {
                DebugLog.d("zhaoyiran", "是首充");
            } else if (discountData.type == 2) {
                DebugLog.d("zhaoyiran", "是续充");
            }

            if (discountData != null && discountData.list != null
                    && discountData.list.size() != 0) {
                // Step labels below take each lower bound from the previous step's bill, so they
                // depend on this ordering.
                Collections.sort(discountData.list, new DiscountStepComparator());
            } else {
                discountContainer.setVisibility(View.GONE);
            }
            TextView tv;
            // Role 0 hides the step list even when steps came back, as does a missing list. Any
            // other role builds one text view per step.
            if (discountData.role == 0 || discountData.list == null) {
                // Role 0 hides the container and skips building views, so discountViews stays
                // unset.
                discountContainer.setVisibility(View.GONE);
            } else {
                // two discount steps per inflated row
                int nums = 1;
                // Rows = ceil(size / 2). For example, 5 steps give 3 rows and 6 views, and the
                // sixth view gets no text from the loop.
                if (discountData.list.size() % 2 == 0) {
                    nums = discountData.list.size() / 2;
                } else {
                    nums = discountData.list.size() / 2 + 1;
                }
                discountViews = new TextView[nums * 2];
                int n = 0;
                for (int i = 0; i < nums; i++) {
                    View view = LayoutInflater.from(this).inflate(
                            R.layout.dialog_discount_linearlayout, null);
                    discountViews[n] = (TextView) view.findViewById(R.id.tv_1);
                    n++;
                    discountViews[n] = (TextView) view.findViewById(R.id.tv_2);
                    n++;
                    discountContainer.addView(view);
                }

                for (int i = 0; i < discountData.list.size(); i++) {
                    String step;
                    String low = "";
                    tv = new TextView(this);
                    // The first step starts at "1". Each later step starts at the previous bill
                    // plus 1.00d. The sum is a double, so it prints with a decimal, for example
                    // "101.0".
                    if (i == 0) {
                        low = "1";
                    } else {
                        low = "" + (discountData.list.get(i - 1).bill + 1.00d);
                    }
                    String cap;
                    // The last step uses the open-ended "above" format with only its lower bound.
                    // Earlier steps also show their own bill as the cap.
                    if (i == discountData.list.size() - 1) {
                        // The rate is shown times ten and rounded half up to one decimal. For
                        // example, 0.9 becomes "9.0".
                        String rStr = String.valueOf(discountData.list.get(i).rate * 10);
                        BigDecimal bd = new BigDecimal(rStr);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        rStr = bd.toString();
                        step = String.format(getResources().getString(
                                R.string.recharge_discount_step_above), low,
                                rStr);
                    } else {
                        cap = discountData.list.get(i).bill + "";
                        String rStr = String.valueOf(discountData.list.get(i).rate * 10);
                        BigDecimal bd = new BigDecimal(rStr);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        rStr = bd.toString();
                        step = String.format(getResources().getString(
                                R.string.recharge_discount_step), low, cap,
                                rStr);
                    }

                    discountViews[i].setVisibility(View.VISIBLE);
                    discountViews[i].setText(step);
                }
            }
        }
    }

    ReciveListData.Rate rateData;
    private int userInfoRequestId;
    private int rateRequestId;
    private int discountRequestId;
    private int unusedRequestId;
    private int orderRequestId;


    final void handleRateData(String json) {
        // A null reply is skipped. Otherwise the parsed rate updates the state, the label and the
        // price.
        if (json != null) {
            rateData = GsonUtil.getInstance().fromJson(json, ReciveListData.Rate.class);

            if (rateData != null) {
                // Only roles 0 and 2 take the member rate. Other roles keep memberRate as it was,
                // 1.0 at first, but still get the label and a re-price.
                if (GameBoxApplication.getUserSession().getRole() == 0 || GameBoxApplication.getUserSession().getRole() == 2) {

                    memberRate = rateData.member_rate;
                    if (normalRate <= 0.00001) {
                        normalRate = memberRate;
                        getResources().getString(R.string.recharge_members_normal_rate);
                    }
                    // A rate of 1.0 or more, or one that is effectively zero, hides the rebate
                    // label and leaves hasDiscount unchanged.
                    if (memberRate >= 1.0 || memberRate <= 1E-8) {
                        rebateText.setVisibility(View.GONE);
                    } else {
                        rebateText.setVisibility(View.VISIBLE);
                        hasDiscount = true;
                    }
                    if (memberRate - normalRate > 0.00001) {
                        getResources().getString(R.string.recharge_members_code_rate);
                    } else {
                        getResources().getString(R.string.recharge_members_normal_rate);
                    }
                }
                // For example, memberRate 0.9 shows "9.0" through the rerate format when
                // hasDiscount is true. Otherwise a fixed no-discount label is shown.
                String rateStr = String.valueOf(memberRate * 10);
                BigDecimal bd = new BigDecimal(rateStr);
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                rateStr = bd.toString();
                String rerateStr = String.format(
                        getString(R.string.recharge_rerate), rateStr);
                if (hasDiscount) {
                    rebateText.setText(rerateStr);
                } else {
                    rebateText.setText("无折扣");
                }
                updatePriceDisplay();
            }
        }
    }

    final void updatePriceDisplay() {
        // For example, memberRate 0.9 and baseAmount 98 give about 88.2, shown as "88.20".
        // payTotal keeps the unrounded double.
        double finalPrice = memberRate * baseAmount;
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(finalPrice));
        finalPriceText.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString());
        payTotal = finalPrice;
        // The unit label switches between points and currency to match pointPayMode.
        if (pointPayMode) {
            payUnitText.setText(getString(R.string.recharge_point_pay_unit));
        } else {
            payUnitText
                    .setText(getString(R.string.recharge_point_pay_rmb));
        }
    }

    static int pendingRequestCount = 0;

    private void queryPointPay() {
        // The code is read again here without trimming. Its serial number goes into rateRequestId,
        // so the reply is treated as rate data.
        codeText = codeInput.getText().toString();
        rateRequestId = GameApi.authorizeWithCode(this, gameInfo.getAppId()
                + "", codeText, this);
    }

    private void queryDiscount() {
        // The discount-step reply is matched through discountRequestId.
        discountRequestId = GameApi.getAppInfo(this, gameInfo.getAppId() + "", this);
    }

    @Override
    public void onResult(String result, String exception, int serialNo) {
        // Serial numbers are checked in this order, and the first match wins.
        if (serialNo == userInfoRequestId) {
            handleUserInfo(result);
        } else if (serialNo == rateRequestId) {
            hideLoading();
            handleRateData(result);
        } else if (serialNo == unusedRequestId) {
        } else if (serialNo == orderRequestId) {
            // The order reply is parsed and opens OrderDetailActivity with the order id, a source
            // tag and the game.
            Intent intent = new Intent(this, OrderDetailActivity.class);
            OrderBean orderBean = GsonUtil.getInstance().fromJson(result,
                    OrderBean.class);
            intent.putExtra("order_id", orderBean.id);
            intent.putExtra("from", "recharge_activity");
            intent.putExtra("gameinfokey", gameInfo);
            startActivity(intent);
        } else if (serialNo == discountRequestId) {
            hideLoading();
            handleDiscountData(result);
        }
    }

    private void showLoading() {
        // Any open dialog is dismissed first, so only one shows. The new dialog cannot be
        // cancelled by the user.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = ProgressDialog.show(this, null,
                getString(R.string.tips_loading), false, false);
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onError(boolean serviceSuccess, String exception, int serialNo) {
        // Every error clears the loading dialog. Messages appear only when serviceSuccess is true:
        // a tips dialog for the code request, a posted message for everything else.
        hideLoading();
        if (serialNo == rateRequestId) {
            if (serviceSuccess) {
                showTipsDialog(exception);
            }
        } else {
            if (serviceSuccess) {
                GameBoxApplication.postStringMessage(exception);
            }
        }
    }

    private void showTipsDialog(String msg) {
        // The dialog has one confirm button, passed no callback.
        new TipsDialog(this, getString(R.string.tips_title), msg, "",
                getString(R.string.string_submit), null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful request 11001, auth and pay authorization are cleared and saved, and the
        // member dialog is dismissed. Every result is then forwarded to any live payment dialog.
        if (11001 == requestCode && RESULT_OK == resultCode) {
            gameUser.setAuth(0);
            gameUser.setPayAuth(0);
            GameBoxApplication.saveUserSession(gameUser);
            if (memberTipsDialog != null) {
                memberTipsDialog.dismiss();
                memberTipsDialog = null;
            }
        }
        if (payDialog != null) {
            payDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags
            // untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    TextWatcher amountWatcher;
    TipsShareDialog shareDialog;

    private void showShareDialog() {
        // The confirm listener and the dismiss listener each receive this activity.
        shareDialog = new TipsShareDialog(this, new RechargeConfirmListener(this));
        shareDialog.show();
        shareDialog.setOnDismissListener(new RechargeDismissListener(this));
    }

    /**
     * Handles the buttons of the insufficient-points dialog.
     */
    DialogButtonCallback dialogCallback = new RechargeTipsListener(this);

    void requestOrderInfo(ShareInfo shareInfo) {
        // Runs a share of the given info, with ShareCallback receiving the outcome.
        rechargeService.share(shareInfo, new ShareCallback(this));
    }

    private void loadRechargeConfig() {
        // The params map is sent empty. The callback object isn't stored, because constructing it
        // is the whole call.
        HashMap<String, String> params = new HashMap<String, String>();
        new RechargeShareCallback(this, this,
                PacketConfig.code300014, params);
    }

    final void loadImage(String imgUrl) {
        // Loads the image into the memory and disk caches without a target view or placeholder.
        DisplayImageOptions options = new Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().loadImage(imgUrl, options, new SimpleImageLoadingListener());
    }

    void updateButtonText(Context context, GameInfo gameInfo, TextView button) {
        if (gameInfo != null) {
            // Status 0 to 4 map to pause, continue, install, open and upgrade. Any other code
            // leaves the text unchanged.
            switch (GameDownloadHelper.checkGameStatus(context, gameInfo)) {
                case 0:
                    button.setText("暂停");
                    break;
                case 1:
                    button.setText("继续下载");
                    break;
                case 2:
                    // Installable status: the game's mode picks between install now, early install
                    // and coming soon, with install now as the default.
                    if (gameInfo.getStatus() == GameInfo.MODE_1) {
                        button.setText("立即安装");
                    } else if (gameInfo.getStatus() == GameInfo.MODE_2) {
                        button.setText("提前安装");
                    } else if (gameInfo.getStatus() == GameInfo.MODE_3) {
                        button.setText("即将开放");
                    } else {
                        button.setText("立即安装");
                    }
                    break;
                case 3:
                    button.setText("打开");
                    break;
                case 4:
                    button.setText("升级");
                    break;
            }
        }
    }

}
