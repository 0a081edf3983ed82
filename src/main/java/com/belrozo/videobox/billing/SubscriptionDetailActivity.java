/*
 * Shows the subscription offer screen: it asks the app core for the available in-app
 * subscriptions, looks up their store prices, then lets the user buy the monthly or annual plan.
 * Data flows from onInAppSubscriptionUpdate to loadSubscriptions, which records the SKU ids for
 * billing cycles 1 and 12 and queries their details with a SkuQueryCallback. That callback posts
 * back to the price-binding methods and applyDiscount, which reveal the purchase views. A click
 * starts the purchase with the chosen SKU id and the stored account id, and success ends in a
 * result dialog whose OK button closes the screen.
 */
package com.belrozo.videobox.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.billing.play.GoogleBillingManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.ActivityLauncher;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class SubscriptionDetailActivity extends ZMActivity implements View.OnClickListener, PTUI.IInAppSubscriptionListener {
    private static final String TAG = "SubscriptionDetailActivity";

    /**
     * Created in onCreate only when the screen is not skipped, so it may be null in onDestroy and
     * in the price methods.
     */
    private GoogleBillingManager billingHelper;
    @Nullable
    private TextView descriptionView;
    @Nullable
    private Button monthlyButton;
    @Nullable
    private Button annualButton;
    @Nullable
    private Button discountButton;

    /**
     * UI updates from the billing callbacks are posted here so they run on the main thread;
     * onDestroy clears its queue.
     */
    @NonNull
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both stay empty until loadSubscriptions finds a subscription with billing cycle 1 or 12. An
     * empty id matches no SKU, so the price lookup then shows the load error.
     */
    private String monthlySkuId = "";
    private String annualSkuId = "";
    private boolean fromMeeting = false;
    /**
     * Intent extra key that carries the fromMeeting flag from start to onCreate.
     */
    private static String fromMeetingTag = "FROM_MEETING_TAG";
    /**
     * Set by SkuQueryCallback when SKU details arrive, and passed to subscribe2 with each
     * purchase.
     */
    @Nullable
    private String obfuscatedAccountId;

    /**
     * Static bridges that let SkuQueryCallback, a separate class, reach this activity's private
     * state and methods.
     */
    public static void notifySuccess(SubscriptionDetailActivity activity) {
        activity.showSuccessDialog();
    }

    public static void notifyError(SubscriptionDetailActivity activity) {
        activity.showLoadError();
    }

    public static Button getMonthlyButton(SubscriptionDetailActivity activity) {
        return activity.monthlyButton;
    }

    public static Button getAnnualButton(SubscriptionDetailActivity activity) {
        return activity.annualButton;
    }

    public static Handler getHandler(SubscriptionDetailActivity activity) {
        return activity.handler;
    }

    public static void notifyResult(SubscriptionDetailActivity activity) {
        activity.showResultDialog();
    }

    public static String setObfuscatedAccountId(SubscriptionDetailActivity activity, String accountId) {
        activity.obfuscatedAccountId = accountId;
        return accountId;
    }

    public static float bindAnnualPrice(SubscriptionDetailActivity activity, List<SkuDetails> skuDetailsList) {
        return activity.updateAnnualPrice(skuDetailsList);
    }

    public static float bindMonthlyPrice(SubscriptionDetailActivity activity, List<SkuDetails> skuDetailsList) {
        return activity.updateMonthlyPrice(skuDetailsList);
    }

    public static void bindDiscount(SubscriptionDetailActivity activity, float monthly, float annual) {
        activity.applyDiscount(monthly, annual);
    }

    /**
     * The launch uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed;
     * REORDER_TO_FRONT brings a running instance forward instead of stacking a new one.
     */
    public static void start(boolean fromMeeting) {
        Intent intent = new Intent(VideoBoxApplication.getInstance(), SubscriptionDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(fromMeetingTag, fromMeeting);
        ActivityLauncher.startActivity(VideoBoxApplication.getInstance(), intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZMLog.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Exits before billingHelper or any view is set up, which is why later code checks them
        // for null.
        if (BillingHelper.shouldSkipSubscriptionDetail()) {
            finish();
            return;
        }
        billingHelper = new GoogleBillingManager(this);
        setContentView(R.layout.zm_subscription_detail);
        ImageView btnClose = findViewById(R.id.btnClose);
        monthlyButton = findViewById(R.id.btnProMonthly);
        annualButton = findViewById(R.id.btnProAnnual);
        discountButton = findViewById(R.id.btnDiscount);
        descriptionView = findViewById(R.id.txtDescription);
        // Purchase views stay hidden until applyDiscount reveals them once the prices load.
        setPurchaseViewsVisible(false);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
        if (monthlyButton != null) {
            monthlyButton.setOnClickListener(this);
        }
        if (annualButton != null) {
            annualButton.setOnClickListener(this);
        }
        // The listener is registered before the request so that the reply can reach
        // onInAppSubscriptionUpdate.
        PTUI.getInstance().addInAppSubscriptionListener(this);
        PTApp.getInstance().getInAppSubscriptions();
        Intent intent = getIntent();
        if (intent != null) {
            fromMeeting = intent.getBooleanExtra(fromMeetingTag, false);
        }
    }

    @Override
    public void onDestroy() {
        ZMLog.e(TAG, "onDestroy");
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        // Drops price or error updates still queued from billing callbacks so they do not run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        PTUI.getInstance().removeInAppSubscriptionListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the annual button focus each time the screen resumes.
        if (annualButton != null) {
            annualButton.requestFocus();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            finish();
        } else if (id == R.id.btnProMonthly
                || id == R.id.btnProAnnual) {
            // Both buttons are disabled so a second purchase cannot start while one is running;
            // only onPurchasesUpdateFailed turns them back on.
            if (monthlyButton != null) {
                monthlyButton.setEnabled(false);
            }
            if (annualButton != null) {
                annualButton.setEnabled(false);
            }
            // Any button other than the annual one uses the monthly SKU.
            String skuId = id == R.id.btnProAnnual ? annualSkuId : monthlySkuId;
            if (billingHelper != null) {
                billingHelper.subscribe2(skuId, obfuscatedAccountId, new BillingCallback() {
                    @Override
                    public void onPurchasesUpdateFailed() {
                        monthlyButton.setEnabled(true);
                        annualButton.setEnabled(true);
                    }

                    @Override
                    public void onSubscribeFailed(String err) {
                        ZMLog.e(TAG, err);
                        notifyError(SubscriptionDetailActivity.this);
                    }

                    @Override
                    public void onSubscribeOK() {
                        notifySuccess(SubscriptionDetailActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Reply to the request made in onCreate. A null payload is ignored and leaves the loading
     * state unchanged.
     */
    @Override
    public void onInAppSubscriptionUpdate(PTAppProtos.InAppBilling appBilling) {
        ZMLog.i(TAG, "onInAppSubscriptionUpdate");
        if (appBilling == null) {
            return;
        }
        ZMLog.i(TAG, "appBilling:" + appBilling.toString());
        loadSubscriptions(appBilling);
    }

    @Override
    public void onInAppBillingPushNotification(PTAppProtos.InAppBillingPush appBillingPush) {
    }

    /**
     * Both branches build the same non-cancelable dialog whose OK button finishes the activity;
     * fromMeeting only chooses the title and message strings.
     */
    private void showResultDialog() {
        ZMAlertDialog.Builder dlgBld = new ZMAlertDialog.Builder(SubscriptionDetailActivity.this);
        if (fromMeeting) {
            dlgBld.setTitle(R.string.zm_inapp_subscription_upgrade_success_title_287870);
            dlgBld.setMessage(R.string.zm_inapp_subscription_upgrade_success_desc_287870);
            dlgBld.setCancelable(false);
            dlgBld.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SubscriptionDetailActivity.this.finish();
                }
            });
            Dialog dlg = dlgBld.create();
            if (dlg != null) {
                dlg.show();
            }
        } else {
            dlgBld.setTitle(R.string.zm_subscription_success_dialog_title_287238);
            dlgBld.setMessage(R.string.zm_subscription_success_dialog_message_287238);
            dlgBld.setCancelable(false);
            dlgBld.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SubscriptionDetailActivity.this.finish();
                }
            });
            Dialog dlg = dlgBld.create();
            if (dlg != null) {
                dlg.show();
            }
        }
    }

    /**
     * Views are looked up by id on each call, and setViewVisible skips any that the layout lacks.
     */
    private void setPurchaseViewsVisible(boolean visible) {
        setViewVisible(findViewById(R.id.btnProMonthly), visible);
        setViewVisible(findViewById(R.id.txtMonthly), visible);
        setViewVisible(findViewById(R.id.btnProMonthlyFreeTrial), visible);
        setViewVisible(findViewById(R.id.btnProMonthlyPrice), visible);
        setViewVisible(findViewById(R.id.btnProAnnual), visible);
        setViewVisible(findViewById(R.id.txtAnnual), visible);
        setViewVisible(findViewById(R.id.btnProAnnualFreeTrial), visible);
        setViewVisible(findViewById(R.id.btnProAnnualPrice), visible);
        setViewVisible(findViewById(R.id.btnDiscount), visible);
    }

    /**
     * Finds the SKU that matches monthlySkuId and fills the monthly price views. It returns that
     * price for the discount, or 0 when the list or billingHelper is null or no SKU matches; a
     * missing match also shows the load error.
     */
    private float updateMonthlyPrice(@Nullable List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null && billingHelper != null) {
            for (SkuDetails skuDetail : skuDetailsList) {
                if (skuDetail.getSku().equals(monthlySkuId)) {
                    float price = billingHelper.getPrice(skuDetail);
                    String symbol = billingHelper.getCurrencySymbol(skuDetail);
                    int freeTrialDays = billingHelper.getFreeTrialDays(skuDetail);
                    // Groups thousands and keeps at least two decimals, e.g. 1234.5 becomes
                    // "1,234.50" and 9.99 stays "9.99".
                    NumberFormat numberFormat = new DecimalFormat("###,###,###.##");
                    numberFormat.setMinimumFractionDigits(2);
                    TextView freeTrialView = findViewById(R.id.btnProMonthlyFreeTrial);
                    TextView priceView = findViewById(R.id.btnProMonthlyPrice);
                    // Without the views the price is still returned, so the discount can be
                    // computed.
                    if (freeTrialView == null || priceView == null) {
                        return price;
                    }
                    setViewVisible(findViewById(R.id.txtDescription), true);
                    // A trial of zero or fewer days hides the trial line and uses the plain price
                    // string; otherwise the trial line shows the day count and the price uses the
                    // _then_ variant of the string.
                    if (freeTrialDays <= 0) {
                        freeTrialView.setVisibility(View.GONE);
                        priceView.setText(getString(R.string.zm_subscription_btn_pro_monthly_287238,
                                symbol, numberFormat.format(price)));
                    } else {
                        freeTrialView.setVisibility(View.VISIBLE);
                        freeTrialView.setText(getString(R.string.zm_subscription_free_trial_287238,
                                freeTrialDays));
                        priceView.setText(getString(R.string.zm_subscription_btn_pro_monthly_then_287238,
                                symbol,
                                numberFormat.format(price)));
                    }

                    return price;
                }
            }
            ZMLog.e(TAG, "Failed to setMonthlyPrice()");
            showLoadError();
        }

        return 0;
    }

    /**
     * Builds the monthly button's accessibility description from its label, the trial text when
     * visible and the price text, so it must run after updateMonthlyPrice has filled those views.
     */
    private void updateMonthlyDescription() {
        if (monthlyButton == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.zm_subscription_manage_plan_billing_monthly_287238)).append(" ");
        TextView freeTrialView = findViewById(R.id.btnProMonthlyFreeTrial);
        TextView priceView = findViewById(R.id.btnProMonthlyPrice);
        if (freeTrialView != null && priceView != null) {
            if (freeTrialView.getVisibility() == View.VISIBLE) {
                sb.append(freeTrialView.getText()).append(" ");
            }
            sb.append(priceView.getText()).append(" ");
        }
        monthlyButton.setContentDescription(sb.toString());
    }

    /**
     * Same lookup as updateMonthlyPrice but for annualSkuId, and on a match it also sets the
     * description text.
     */
    private float updateAnnualPrice(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null && billingHelper != null) {
            for (SkuDetails skuDetail : skuDetailsList) {
                if (skuDetail.getSku().equals(annualSkuId)) {
                    float price = billingHelper.getPrice(skuDetail);
                    String symbol = billingHelper.getCurrencySymbol(skuDetail);
                    int freeTrialDays = billingHelper.getFreeTrialDays(skuDetail);
                    NumberFormat numberFormat = new DecimalFormat("###,###,###.##");
                    numberFormat.setMinimumFractionDigits(2);
                    TextView freeTrialView = findViewById(R.id.btnProAnnualFreeTrial);
                    TextView priceView = findViewById(R.id.btnProAnnualPrice);
                    if (freeTrialView == null || priceView == null) {
                        return price;
                    }
                    setViewVisible(findViewById(R.id.txtDescription), true);
                    if (freeTrialDays <= 0) {
                        freeTrialView.setVisibility(View.GONE);
                        priceView.setText(getString(R.string.zm_subscription_btn_pro_annual_287238,
                                symbol, numberFormat.format(price)));
                        priceView.setText(getString(R.string.zm_subscription_btn_pro_annual_287238,
                                symbol, numberFormat.format(price)));
                    } else {
                        freeTrialView.setVisibility(View.VISIBLE);
                        freeTrialView.setText(getString(R.string.zm_subscription_free_trial_287238, freeTrialDays));
                        priceView.setText(getString(R.string.zm_subscription_btn_pro_annual_then_287238,
                                symbol,
                                numberFormat.format(price)));
                    }
                    if (descriptionView != null) {
                        descriptionView.setText(getString(R.string.zm_subscription_description_287238));
                    }

                    return price;
                }
            }
            ZMLog.e(TAG, "Failed to setAnnualPrice()");
            showLoadError();
        }
        return 0;
    }

    /**
     * Like updateMonthlyDescription, but it also appends the discount text, so it relies on
     * applyDiscount having set that text first.
     */
    private void updateAnnualDescription() {
        if (annualButton == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.zm_subscription_manage_plan_billing_annual_287238)).append(" ");
        TextView freeTrialView = findViewById(R.id.btnProAnnualFreeTrial);
        TextView priceView = findViewById(R.id.btnProAnnualPrice);
        if (freeTrialView != null && priceView != null) {
            if (freeTrialView.getVisibility() == View.VISIBLE) {
                sb.append(freeTrialView.getText()).append(" ");
            }
            sb.append(priceView.getText()).append(" ");
        }
        if (discountButton != null) {
            sb.append(discountButton.getText()).append(" ");
        }
        annualButton.setContentDescription(sb.toString());
    }

    /**
     * Receives the prices returned by the two update methods. The discount label shows
     * BillingHelper.getDiscountPercent of those values followed by a percent sign.
     */
    private void applyDiscount(float monthly, float annual) {
        if (discountButton != null) {
            discountButton.setText(getString(R.string.zm_subscription_btn_pro_discount_287238,
                    BillingHelper.getDiscountPercent(monthly, annual) + "%"));
        }
        // Reveals the purchase views and hides the spinner, then builds the accessibility
        // descriptions from the texts just set.
        setPurchaseViewsVisible(true);
        setViewVisible(findViewById(R.id.progressBarLoading), false);
        updateAnnualDescription();
        updateMonthlyDescription();
    }

    /**
     * Shows the load error message.
     */
    private void showLoadError() {
        // Hides the purchase views, the spinner and the description so that only the error message
        // stays visible.
        setPurchaseViewsVisible(false);
        setViewVisible(findViewById(R.id.progressBarLoading), false);
        setViewVisible(findViewById(R.id.txtDescription), false);
        setViewVisible(findViewById(R.id.txtErrorMsg), true);
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Goes straight to the load error when there is no billing data, no available subscription or
     * an empty account id.
     */
    private void loadSubscriptions(@Nullable PTAppProtos.InAppBilling appBilling) {
        if (appBilling == null
                || appBilling.getAvailableSubscriptionList() == null
                || appBilling.getAvailableSubscriptionList().isEmpty()
                || ZmStringUtils.isEmptyOrNull(appBilling.getObfuscatedAccountId())) {
            showLoadError();
            return;
        }

        ArrayList<String> skuIDs = new ArrayList<>();
        // Only billing cycles 1 and 12 set a SKU id, and a later entry with the same cycle
        // overwrites an earlier one. Every id is queried, including other cycles: cycles 1, 3 and
        // 12 query three SKUs but bind only two.
        for (PTAppProtos.InAppSubscription subscription : appBilling.getAvailableSubscriptionList()) {
            int monthValue = subscription.getBillingCycle();
            if (monthValue == 1) {
                monthlySkuId = subscription.getSubscriptionId();
            } else if (monthValue == 12) {
                annualSkuId = subscription.getSubscriptionId();
            }
            skuIDs.add(subscription.getSubscriptionId());
        }
        if (billingHelper != null) {
            // The callback keeps appBilling so it can store that data's account id when the
            // details arrive.
            billingHelper.getSubscriptionDetails(this, skuIDs, new SkuQueryCallback(this, appBilling));
        }
    }

    /**
     * Queues the dialog as an event on the activity's event task manager instead of showing it at
     * once. The action shows the dialog only when it is handed a SubscriptionDetailActivity.
     */
    private void showSuccessDialog() {
        ZMLog.i(TAG, "showSuccessDialog");
        this.getNonNullEventTaskManagerOrThrowException().pushLater("sinkBillingSubscriptionSuccess", new EventAction("sinkBillingSubscriptionSuccess") {

            @Override
            public void run(@NonNull IUIElement element) {
                if (element instanceof SubscriptionDetailActivity) {
                    showResultDialog();
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("onBillingSubscriptionExpired");
                }
            }
        });

    }
}
