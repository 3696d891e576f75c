/*
 * Keeps one subscription billing session and the app's record of subscription purchases in step
 * with it. init starts IabHelper setup. When setup finishes, a receiver is registered for
 * purchase-update broadcasts. With no network, cached SKU details and purchases are reported
 * straight away. Otherwise stale SKU details are refreshed first, then the inventory is queried;
 * the query result is saved, the matching deduction is recorded and every waiting
 * OnDataChangeListener is told. doPurchase launches the purchase flow, and its result has to come
 * back through handleActivityResult. depose tears the session down so init can start it again.
 */
package a.zero.antivirus.security.billing;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.billing.util.IabBroadcastReceiver;
import a.zero.antivirus.security.billing.util.IabHelper;
import a.zero.antivirus.security.billing.util.IabResult;
import a.zero.antivirus.security.billing.util.Inventory;
import a.zero.antivirus.security.billing.util.Purchase;
import a.zero.antivirus.security.billing.util.SkuDetails;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.device.NetUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * InApp billing helper
 */
public class InAppBillingHelper {

    public static final String TAG = "::: InAppBillingHelper";

    /**
     * Each SKU constant is used in three places: the detail query list in setup, the purchase
     * check order in the inventory listener, and the old-SKU lookup in doPurchase. A new SKU must
     * be added to all three before any of them will recognise it.
     */
    public static final String SKU_MONTHLY = "monthly_premium_299";
    public static final String SKU_YEARLY = "annual_premium_2399";
    public static final String SKU_YEARLY_1699 = "a.zero.antivirus.security_annual.premium.1699";
    public static final String SKU_MONTHLY_TEST1 =  "a.zero.antivirus.security_monthly.premium.299.1day.test";
    public static final String SKU_YEARLY_TEST1 = "a.zero.antivirus.security_anual.premium.2399.onebutton.test";
    public static final String SKU_MONTHLY_179 = "a.zero.antivirus.security_annual.premium.179.correct";
    public static final String SKU_YEARLY_719 = "a.zero.antivirus.security_annual.premium.719.correct";
    public static final String SKU_MONTHLY_TEST2 =  "a.zero.antivirus.security_monthly.premium.299.2day.test";
    public static final String SKU_YEARLY_TEST2 =  "a.zero.antivirus.security_anual.premium.2399.twobutton.test";

    public static final String SKU_MONTHLY_149 =  "a.zero.antivirus.security_monthly.premium.149.sale";
    public static final String SKU_YEARLY_1199 =  "a.zero.antivirus.security_anual.premium.1199.sale";

    /**
     * Set to true by doPurchase whenever an existing subscription is found in the inventory.
     * Nothing in this class sets it back to false once it is true.
     */
    private boolean mHasOldSku = false;

    // (arbitrary) request code for the purchase flow
    public static final int RC_REQUEST = 10001;

    /**
     * Used only by isValidToken. A token counts as valid if it contains this marker or is at least
     * the minimum length below.
     */
    private static final String TOKEN_VALID_KEY = ".AO-J";
    private static final int TOKEN_VALID_MINIMUM_LENGTH = 100;

    // The helper object
    private IabHelper mIabHelper;
    /**
     * Google Play license key
     */
    public static final String GP_BILLING_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";


    /**
     * Derived from the latest successful inventory in checkInventoryAndUpdateStatus and kept
     * between notifications.
     */
    private boolean mIsPurchased;
    /**
     * Holds the application context taken in init, so the registered receiver and the toasts do
     * not keep an Activity alive.
     */
    private Context mContext;
    /**
     * Non-null only after a successful setup, so depose unregisters it only in that case.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Result codes passed to OnDataChangeListener. Besides these two, raw IabResult response codes
     * are also passed through.
     */
    public static final int DATA_CHANGE_RESULT_OK = 0;
    public static final int DATA_CHANGE_RESULT_NOT_INIT = 20002;

    /**
     * Entry point after startSetup. Marks the helper initialised and then goes one of three ways:
     * report failure, report cached data when offline, or go on to the SKU and inventory queries.
     */
    private IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {

        @Override
        public void onIabSetupFinished(IabResult result) {
            // already initialized
            if (mInit) {
                // A second setup callback after init has finished only reports NOT_INIT with the
                // current inventory; nothing is registered or queried again.
                notifyDataChanged(DATA_CHANGE_RESULT_NOT_INIT, mInventory);
                return;
            }
            // Flags are flipped before the failure checks, so a failed setup still counts as
            // initialised, and later init calls get an immediate callback.
            mInit = true;
            mStartInit = false;

            if (mIabHelper == null) {
                return;
            }

            // If setup did not complete, the listeners get the IabResult response code as is,
            // together with whatever inventory is held, which may be null.
            if (!mIabHelper.isSetUpDone()) {
                notifyDataChanged(result.getResponse(),mInventory);
                return;
            }
            // Setup done but not successful is reported the same way, and no receiver is
            // registered in that case.
            if (!result.isSuccess()) {
                // Oh no, there was a problem.
                notifyDataChanged(result.getResponse(),mInventory);
                return;
            }

            // Dynamically register for broadcast messages about updated purchases.
            mBroadcastReceiver = new IabBroadcastReceiver(mInventoryUpdateListener);
            // After a purchase-update broadcast, the receiver calls mInventoryUpdateListener,
            // which queries the inventory again.
            IntentFilter myFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            mContext.registerReceiver(mBroadcastReceiver, myFilter);

            // load sku details
            List<SkuDetails> skuList = LauncherModel.getInstance().getDataProvider().getSkus();
            // Offline path: no Play query is made. The inventory is rebuilt only from
            // DataProvider's cached SKU details and purchases, and reported as OK.
            boolean isNetworkAvailable = NetUtils.isNetWorkAvailable(mContext);
            // No network available: use the cached data
            if (!isNetworkAvailable) {
                // The inventory is created only when none exists yet, so cached entries are added
                // on top of any inventory already held.
                if (mInventory == null) {
                    mInventory = new Inventory();
                }

                // DataProvider is used here without a null check, so init must only run after
                // LauncherModel's data provider is available.
                mInventory.addAllSkuDetails(skuList);

                List<Purchase> purchaseList = LauncherModel.getInstance().getDataProvider().getPurchases();
                mInventory.addAllPurchase(purchaseList);

                notifyDataChanged(DATA_CHANGE_RESULT_OK, mInventory);
                return;
            }

            DataProvider dataProvider = LauncherModel.getInstance().getDataProvider();
            long now = System.currentTimeMillis();
            long dateLastUpdateTime = dataProvider.getSkuLastUpdateTime();
            // Age of the cached SKU details. For example, a cache written seven hours ago is past
            // TimeConstant.HOUR_6 and gets refreshed, while one written two hours ago is reused
            // and goes straight to the inventory query.
            long dateInterval = now - dateLastUpdateTime;

            // refresh sku details when missing or older than 6 hours
            if (skuList == null || skuList.size() == 0 || dateInterval >= TimeConstant.HOUR_6) {
                try {
                    ArrayList<String> skuArrayList = new ArrayList<>();
                    skuArrayList.add(SKU_MONTHLY);
                    skuArrayList.add(SKU_YEARLY);
                    skuArrayList.add(SKU_MONTHLY_TEST1);
                    skuArrayList.add(SKU_YEARLY_TEST1);
                    skuArrayList.add(SKU_MONTHLY_179);
                    skuArrayList.add(SKU_YEARLY_719);
                    skuArrayList.add(SKU_MONTHLY_TEST2);
                    skuArrayList.add(SKU_YEARLY_TEST2);
                    skuArrayList.add(SKU_MONTHLY_149);
                    skuArrayList.add(SKU_YEARLY_1199);
                    skuArrayList.add(SKU_YEARLY_1699);
                    // Asks for details of all eleven SKUs. mQuerySkuListener stores the result and
                    // then starts the inventory query, so both paths end in fetchDataAsync.
                    mIabHelper.getSubSkuDetailsAsync(skuArrayList, mQuerySkuListener);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // cached sku details are fresh, query the inventory
                fetchDataAsync();
            }
        }
    };

    /**
     * Receives every inventory query started by fetchDataAsync. It replaces mInventory, saves
     * purchases and records a deduction for at most one subscription.
     */
    private IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener
            = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                // On failure the previous mInventory is kept and reported along with the failure
                // code.
                notifyDataChanged(result.getResponse(), mInventory);
                return;
            }

            // A successful query replaces the held inventory entirely. Cached SKU details are
            // merged back in next, so price lookups still work for SKUs the query did not return.
            mInventory = inventory;

            if (mInventory == null) {
                mInventory = new Inventory();
            }
            // add cached sku details and save the purchase information
            List<SkuDetails> skuList = LauncherModel.getInstance().getDataProvider().getSkus();
            mInventory.addAllSkuDetails(skuList);

            // All purchases in the new inventory are saved to DataProvider. The offline path in
            // setup reads them back from there.
            LauncherModel.getInstance().getDataProvider().updatePurchaseInfo(mInventory.getAllPurchases());

            // Only the first SKU owned in the else-if order below is recorded: yearly, monthly,
            // the two test1 SKUs, 719, 179, the two test2 SKUs, 1199, 149, then 1699. If two
            // subscriptions are owned, only the one that comes first in this order reaches
            // uploadDeduction.
            Purchase subsMonthlyPurchase = mInventory.getPurchase(SKU_MONTHLY);
            Purchase subsYearPurchase = mInventory.getPurchase(SKU_YEARLY);
            Purchase subsMonthlyPurchaseTest1 = mInventory.getPurchase(SKU_MONTHLY_TEST1);
            Purchase subsYearPurchaseTest1 = mInventory.getPurchase(SKU_YEARLY_TEST1);
            Purchase subsMonthlyPurchase179 = mInventory.getPurchase(SKU_MONTHLY_179);
            Purchase subsYearPurchase719 = mInventory.getPurchase(SKU_YEARLY_719);
            Purchase subsMonthlyPurchaseTest2 = mInventory.getPurchase(SKU_MONTHLY_TEST2);
            Purchase subsYearPurchaseTest2 = mInventory.getPurchase(SKU_YEARLY_TEST2);
            Purchase subsMonthPurchase149 = mInventory.getPurchase(SKU_MONTHLY_149);
            Purchase subsYearPurchase1199 = mInventory.getPurchase(SKU_YEARLY_1199);
            Purchase subsPurchase1699 = mInventory.getPurchase(SKU_YEARLY_1699);


            if (subsYearPurchase != null) {
                // year sub purchased
                uploadDeduction(subsYearPurchase.getOrderId(), subsYearPurchase.getSku(), subsYearPurchase.getToken());

            } else if (subsMonthlyPurchase != null) {
                // Monthly sub purchased
                uploadDeduction(subsMonthlyPurchase.getOrderId(), subsMonthlyPurchase.getSku(), subsMonthlyPurchase.getToken());

            }else if(subsYearPurchaseTest1 != null) {
                // year sub purchased
                uploadDeduction(subsYearPurchaseTest1.getOrderId(), subsYearPurchaseTest1.getSku(), subsYearPurchaseTest1.getToken());

            } else if(subsMonthlyPurchaseTest1 != null) {
                // Monthly sub purchased
                uploadDeduction(subsMonthlyPurchaseTest1.getOrderId(), subsMonthlyPurchaseTest1.getSku(), subsMonthlyPurchaseTest1.getToken());

            }else if(subsYearPurchase719 != null) {
                // year sub purchased
                uploadDeduction(subsYearPurchase719.getOrderId(), subsYearPurchase719.getSku(), subsYearPurchase719.getToken());

            }else if(subsMonthlyPurchase179 != null) {
                uploadDeduction(subsMonthlyPurchase179.getOrderId(), subsMonthlyPurchase179.getSku(), subsMonthlyPurchase179.getToken());

            }else if(subsYearPurchaseTest2 != null) {
                // year sub purchased
                uploadDeduction(subsYearPurchaseTest2.getOrderId(), subsYearPurchaseTest2.getSku(), subsYearPurchaseTest2.getToken());

            }else if(subsMonthlyPurchaseTest2 != null) {
                // Monthly sub purchased
                uploadDeduction(subsMonthlyPurchaseTest2.getOrderId(), subsMonthlyPurchaseTest2.getSku(), subsMonthlyPurchaseTest2.getToken());

            } else if(subsYearPurchase1199 != null) {
                // year sub purchased
                uploadDeduction(subsYearPurchase1199.getOrderId(), subsYearPurchase1199.getSku(), subsYearPurchase1199.getToken());

            }else if(subsMonthPurchase149 != null) {
                // Monthly sub purchased
                uploadDeduction(subsMonthPurchase149.getOrderId(), subsMonthPurchase149.getSku(), subsMonthPurchase149.getToken());

            }else if(subsPurchase1699 != null) {
                //Yearly purchased 1699
                uploadDeduction(subsPurchase1699.getOrderId(), subsPurchase1699.getSku(), subsPurchase1699.getToken());

            }else {
                // No sub purchased, reset sub token if existed
                removeSubsFromPlay();
            }

            // Listeners are notified even when removeSubsFromPlay has just cleared the stored
            // subscription keys.
            notifyDataChanged(DATA_CHANGE_RESULT_OK, mInventory);
        }
    };

    /**
     * The inventory is re-queried after a purchase-update broadcast only when a network is
     * available. Offline broadcasts are ignored, not queued.
     */
    private IabBroadcastReceiver.IabBroadcastListener mInventoryUpdateListener = new IabBroadcastReceiver.IabBroadcastListener() {
        @Override
        public void receivedBroadcast() {
                boolean isNetworkAvailable = NetUtils.isNetWorkAvailable(mContext);
                if(isNetworkAvailable){
                    fetchDataAsync();
                }
        }
    };

    /**
     * Wraps the caller's listener from doPurchase. Response 0 records the order through
     * uploadDeduction and updates purchased status; any other code only goes on to the caller.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.getResponse() == 0) {

                if(purchase != null) {

                    uploadDeduction(purchase.getOrderId(), purchase.getSku(), purchase.getToken());
                }

                // Runs for every response-0 result, even when purchase is null and no deduction
                // was recorded.
                AppUtils.updatePurchasedStatus();

            } else {
                if (purchase != null) {
                    purchase.getSku();
                }

            }
            // The wrapper listener is set by doPurchase and cleared by depose, so a purchase
            // result that arrives after depose reaches a null listener.
            mPurchaseFinishedWrapperListener.onFinished(result, purchase);
        }
    };

    /**
     * Called once SKU details come back from Play. A null list leaves the cached details
     * untouched, but the inventory query still runs.
     */
    private IabHelper.QuerySkuListener mQuerySkuListener = new IabHelper.QuerySkuListener() {
        @Override
        public void onQuerySkuFinished(List<SkuDetails> list) {
            if (list != null) {
                LauncherModel.getInstance().getDataProvider().updateSkuInfo(list);
            }
            fetchDataAsync();
        }
    };

    /**
     * Lifecycle flags guarded by this in init and depose. mStartInit means setup is running; mInit
     * means setup has reported back, whether it succeeded or not.
     */
    private boolean mInit = false;
    private boolean mStartInit = false;
    private Inventory mInventory = null;
    /**
     * Listeners stay registered after the first notification and are called again on every later
     * inventory change, until depose clears them.
     */
    private ArrayList<OnDataChangeListener> mPreparedListeners = new ArrayList<>();

    /**
     * Three cases: if already initialised, the listener is called at once with OK and the current
     * inventory; if setup is running, it is queued; otherwise setup starts and the listener is the
     * first one queued.
     */
    public void init(Context context, OnDataChangeListener listener) {
        synchronized (this) {
            if (mInit) {
                listener.onChanged(DATA_CHANGE_RESULT_OK, mInventory);
            } else if (mStartInit){
                mPreparedListeners.add(listener);
            } else {
                mStartInit = true;
                // Only the application context is stored, but IabHelper is built with the context
                // passed in.
                mContext = context.getApplicationContext();
                // Create the helper, passing it our context and the public key to verify signatures with
                try {
                    mPreparedListeners.add(listener);
                    mIabHelper = new IabHelper(context, GP_BILLING_KEY);
                    // Setup is asynchronous. mOnIabSetupFinishedListener runs later, and the first
                    // notification comes from there.
                    mIabHelper.enableDebugLogging(true);

                    // Start setup. This is asynchronous and the specified listener
                    // will be called once setup completes.
                    mIabHelper.startSetup(mOnIabSetupFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If construction or startSetup throws, the listener is dropped and gets no
                    // callback. mStartInit stays true, so later init calls are only queued.
                    mPreparedListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Clears the purchase listener even when the helper is not initialised. Everything else is
     * released only when mInit is true.
     */
    public void depose() {
        if (mPurchaseFinishedWrapperListener != null) {
            mPurchaseFinishedWrapperListener = null;
        }
        synchronized(this) {
            if (!mInit) {
                return;
            }
            mInit = false;
            mStartInit = false;
            if (mBroadcastReceiver != null) {
                // Registered only on successful setup, so the null check stops unregisterReceiver
                // from being called for a receiver that was never registered.
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            mPreparedListeners.clear();
            if (mIabHelper != null) {
                try {
                    mIabHelper.disposeWhenFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The helper is nulled even if disposeWhenFinished throws. The inventory
                    // listener checks for null and stops, so a query still pending after depose is
                    // dropped.
                    mIabHelper = null;
                }
            }
        }
    }

    /**
     * result is DATA_CHANGE_RESULT_OK, DATA_CHANGE_RESULT_NOT_INIT or a raw billing response code;
     * inventory may be null on failure.
     */
    public interface OnDataChangeListener {
        void onChanged(int result, Inventory inventory);
    }

    /**
     * The premium status is updated before any listener runs, so listeners see status that is
     * already current.
     */
    private void notifyDataChanged(int result, Inventory inventory) {
        checkInventoryAndUpdateStatus(result, inventory);
        // Walks the list backwards, so a listener can remove itself from mPreparedListeners during
        // the callback without an index being skipped.
        for (int i = mPreparedListeners.size() - 1; i >= 0; i--) {
            mPreparedListeners.get(i).onChanged(result, inventory);
        }
    }

    /**
     * Works out purchased status from the first purchase in the inventory only. A failure code
     * with the number 3 triggers the account lookup instead.
     */
    private void checkInventoryAndUpdateStatus(int result, Inventory inventory) {
        Loger.d("coinbuy", "check prumium status....");
        LauncherModel.getInstance().getSharedPreferencesManager();

        // Needs both an OK result and an inventory. A failure code, or OK with a null inventory,
        // leaves mIsPurchased unchanged.
        boolean isSubAvalableNoMatterEpired = result == DATA_CHANGE_RESULT_OK && inventory!= null;
        if(isSubAvalableNoMatterEpired) {
            List<Purchase> purchaseList = inventory.getAllPurchases();
            int len = purchaseList.size();
            if (len == 0) {
                mIsPurchased = false;
            }else {
                // Only index 0 is checked. It counts as purchased if it is auto-renewing or its
                // purchase state is 0, so an expired but auto-renewing entry still counts.
                Purchase localPurchase = purchaseList.get(0);
                mIsPurchased = localPurchase.isAutoRenewing() || localPurchase.getPurchaseState() == 0;
            }
            // Only a true result is passed to AppUtils.updatePremiumStatus; a false result changes
            // only mIsPurchased.
            if (mIsPurchased) {
                AppUtils.updatePremiumStatus(mIsPurchased);
            }
        }else if(result == 3) {// billing unavailable
            Machine.getGmail(mContext);
        }
    }

    /**
     * Exceptions, such as another async operation already in progress, are printed and swallowed.
     * In that case no listener gets a callback for this call.
     */
    private void fetchDataAsync() {
        try {
            mIabHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Make purchase flow
     */
    public interface OnPurchaseFinishedListener {
        /**
         * info is null whenever the flow could not be launched or the billing result carried no
         * purchase.
         */
        void onFinished(IabResult result, Purchase info);
    }
    /**
     * Holds only the caller of the latest doPurchase. A second doPurchase replaces it before the
     * first one completes.
     */
    private OnPurchaseFinishedListener mPurchaseFinishedWrapperListener;
    /**
     * Checks run in this order: first the package com.android.vending must be installed (-2012),
     * then the helper must be initialised (-2013). After that the purchase flow is launched for a
     * subscription, upgrading an existing one where it applies.
     */
    public void doPurchase(Activity activity, String sku, OnPurchaseFinishedListener listener) {
        // First we should make sure the google pay is installed
        if (!AppUtils.isAppExist(mContext, "com.android.vending") ) {
            // mContext is set only by init, so init must have been called before doPurchase.
            Toast.makeText(mContext, R.string.premium_no_gp, Toast.LENGTH_LONG).show();
            listener.onFinished(new IabResult(-2012,"No google play."), null);
            return;
        }
        // Make sure the helper is init
        if (!mInit) {
            // Codes -2011 to -2013 are local error codes passed back through IabResult; they do
            // not come from Play.
            listener.onFinished(new IabResult(-2013,"In app billing helper not init."), null);
            return;
        }
        // Stored before launching, so both the real result and the -2011 launch errors below reach
        // this listener through mPurchaseFinishedListener.
        mPurchaseFinishedWrapperListener = listener;

        List<String> oldSkus = null;
        String oldSku = "";

       // check inventory to find oldSku

        if (mInventory != null) {

            Purchase subsMonthlyPurchase = mInventory.getPurchase(SKU_MONTHLY);
            Purchase subsYearlyPurchase = mInventory.getPurchase(SKU_YEARLY);
            Purchase subsMonthlyPurchaseTest1 = mInventory.getPurchase(SKU_MONTHLY_TEST1);
            Purchase subsYearlyPurchaseTest1 = mInventory.getPurchase(SKU_YEARLY_TEST1);
            Purchase subsMonthly179 = mInventory.getPurchase(SKU_MONTHLY_179);
            Purchase subsYearPurchase719 = mInventory.getPurchase(SKU_YEARLY_719);
            Purchase subsPurchaseTest2 = mInventory.getPurchase(SKU_MONTHLY_TEST2);
            Purchase subsPurchaseTest3 = mInventory.getPurchase(SKU_YEARLY_TEST2);
            Purchase subs149 = mInventory.getPurchase(SKU_MONTHLY_149);
            Purchase subs1199 = mInventory.getPurchase(SKU_YEARLY_1199);
            Purchase subs1699 = mInventory.getPurchase((SKU_YEARLY_1699));

            // The lookup order differs from the inventory listener: monthly is checked before
            // yearly, and the 179 and 719 SKUs come before the test SKUs. Only the first match
            // becomes oldSku.
            if (subsMonthlyPurchase != null) {
                oldSku = SKU_MONTHLY;
                mHasOldSku = true;
            } else if (subsYearlyPurchase != null) {
                oldSku = SKU_YEARLY;
                mHasOldSku = true;
            }else if(subsMonthly179 != null){
                oldSku = SKU_MONTHLY_179;
                mHasOldSku = true;

            }else if(subsYearPurchase719 != null){
                oldSku = SKU_YEARLY_719;
                mHasOldSku = true;

            } else if(subsMonthlyPurchaseTest1 != null){
                oldSku = SKU_MONTHLY_TEST1;
                mHasOldSku = true;

            }else if(subsYearlyPurchaseTest1 != null){
                oldSku = SKU_YEARLY_TEST1;
                mHasOldSku = true;

            }else if(subsPurchaseTest2 != null){
                oldSku = SKU_MONTHLY_TEST2;
                mHasOldSku = true;

            }else if(subsPurchaseTest3 != null){
                oldSku = SKU_YEARLY_TEST2;
                mHasOldSku = true;

            }else if(subs149 != null) {
                oldSku = SKU_MONTHLY_149;
                mHasOldSku = true;

            }else if(subs1199 != null) {
                oldSku = SKU_YEARLY_1199;
                mHasOldSku = true;

            }else if(subs1699 != null){
                oldSku = SKU_YEARLY_1699;
                mHasOldSku = true;

            }

        }

        // upgrade/downgrade from an existing subscription
        if (!TextUtils.isEmpty(oldSku) && !sku.equals(oldSku)) {
            // An upgrade list is built only when an owned SKU exists and differs from the
            // requested one. For example, owning SKU_MONTHLY and buying SKU_YEARLY passes
            // [SKU_MONTHLY]; buying SKU_MONTHLY again passes null.
            oldSkus = new ArrayList<>();
            oldSkus.add(oldSku);
        }
        try {
            // The result comes back through mPurchaseFinishedListener only after the host Activity
            // forwards onActivityResult to handleActivityResult with RC_REQUEST.
            mIabHelper.launchPurchaseFlow(activity, sku, IabHelper.ITEM_TYPE_SUBS, oldSkus,
                    RC_REQUEST, mPurchaseFinishedListener, "");

            // The price comes from the cached SKU details and is 0 if they are missing. 2990000
            // micros formats as 2.99, or 2,99 where the default locale uses a comma.
            float price = getSKUPrice(sku);
            String priceUnit = getSKUPriceUnit(sku);
            String priceStr = String.format(Locale.getDefault(),"%.2f", price);
            upload59Data(mContext, true, null, sku, priceStr, priceUnit, null);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Launch failures are given response -2011, so the wrapper listener is called, but
            // uploadDeduction and the status update are skipped.
            mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(
                    -2011,
                    "Error launching purchase flow. Another async operation in progress."), null);
        }catch(Exception e2) {
            mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(
                    -2011,
                    "RemoteException while setting up in-app billing."), null);
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @return true: handled; false: not handled
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        try {
            // Returns false when the helper is null or throws, so the caller can handle the result
            // itself.
            return mIabHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Queries the inventory with details for the monthly and yearly SKUs only. Results go to the
     * caller's listener, so mInventory and the stored purchases are not changed by this call.
     */
    public void getItemPricesFromGP(IabHelper.QueryInventoryFinishedListener listener) {
        Loger.d("GPbuy", "get price form GP");
        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(SKU_MONTHLY);
        additionalSkuList.add(SKU_YEARLY);
        try {
            mIabHelper.queryInventoryAsync(true, null, additionalSkuList, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    private float getSKUPrice(String sku) {
        if (mInventory != null) {
            SkuDetails skuDetails = mInventory.getSkuDetails(sku);
            if (skuDetails != null) {
                // Converts micros to units. For example, 23990000 micros gives 23.99. Returns 0
                // when there is no inventory or no details for the SKU.
                return skuDetails.getPriceAmountMicros() / 1E06F;
            }
        }
        return 0.0F;
    }

    /**
     * Returns null when no details are held for the SKU, so callers pass a null currency code
     * along.
     */
    private String getSKUPriceUnit(String sku) {
        if (mInventory != null) {
            SkuDetails skuDetails = mInventory.getSkuDetails(sku);
            if (skuDetails != null) {
                return skuDetails.getPriceCurrencyCode();
            }
        }
        return null;
    }

    /**
     * True for installs reported by AppUtils.isUpdateBefore170, or when key_gp_out_of_data holds
     * any value other than the default of -1.
     */
    public static boolean isSubscribed() {
        SharedPreferencesManager preferenceManager = LauncherModel.getInstance().getSharedPreferencesManager();
        return AppUtils.isUpdateBefore170() || preferenceManager.getInt("key_gp_out_of_data", -1) != -1;
    }

    /**
     * Examples: a 120-character token is valid, a 40-character token without the marker is not,
     * and an empty or null token is never valid.
     */
    public static boolean isValidToken(String token) {
        return !TextUtils.isEmpty(token)
                && (token.length() >= TOKEN_VALID_MINIMUM_LENGTH || token.contains(TOKEN_VALID_KEY));
    }

    public static void upload59Data(Context context, boolean payStart, String order, String sku,
                                    String price, String priceUnit, String token) {
        if (!payStart) {
            isValidToken(token);
        }

    }

    /**
     * Records a subscription charge once per order id. The stored SKU and token are overwritten
     * first, and the last recorded order id decides whether this order is new.
     */
    public void uploadDeduction(String order, String sku, String token) {
        SharedPreferencesManager preferenceManager = LauncherModel.getInstance().getSharedPreferencesManager();
        // check the sub item
        String lastSubSku = preferenceManager.getString("key_gp_subs_sku", "");

        // The previous SKU was read before this write, so the branch below still sees the state
        // before this call.
        if (!TextUtils.isEmpty(sku)) {
            if (TextUtils.isEmpty(token)) {
                // A missing token is stored as "empty" so that the key is never blank while a SKU
                // is stored.
                token = "empty";
            }
            preferenceManager.commitString("key_gp_subs_token", token);
            preferenceManager.commitString("key_gp_subs_sku", sku);
        }

        float price = getSKUPrice(sku);
        String priceUnit = getSKUPriceUnit(sku);

        // With no stored SKU this counts as a first purchase, and the order is recorded if it has
        // an id.
        if (TextUtils.isEmpty(lastSubSku)) {
            // purchase the first sub item
            upload59Data(mContext, false, order, sku,
                    String.format(Locale.getDefault(),"%.2f", price), priceUnit, token);
            if (!TextUtils.isEmpty(order)) {
                preferenceManager.commitString("key_gp_last_deduction_order_id", order);
            }
        } else {
            // recurring payment: only a new order id is uploaded
            String lastOrderId = preferenceManager.getString("key_gp_last_deduction_order_id", "");
            // Repeat calls with the same order skip the upload. For example, with order A stored,
            // a second A does nothing, while B is uploaded and replaces A. An empty order id is
            // never recorded.
            if (!TextUtils.isEmpty(order) && !lastOrderId.equals(order)) {
                upload59Data(mContext, false, order, sku,
                        String.format(Locale.getDefault(),"%.2f", price), priceUnit, token);
                if (!TextUtils.isEmpty(order)) {
                    preferenceManager.commitString("key_gp_last_deduction_order_id", order);
                }
            }
        }
    }

    public void uploadSuccessStatistics(Purchase purchase, String order, String sku) {
        if (!mHasOldSku) {
            if (purchase != null) {
                purchase.getSku();
            }
            mHasOldSku = false;
        }

    }

    /**
     * Clears the stored SKU, token and last order id. The next purchase then takes the
     * first-purchase branch in uploadDeduction.
     */
    private void removeSubsFromPlay() {
        SharedPreferencesManager preferenceManager = LauncherModel.getInstance().getSharedPreferencesManager();
        preferenceManager.remove("key_gp_subs_token");
        preferenceManager.remove("key_gp_subs_sku");
        preferenceManager.remove("key_gp_last_deduction_order_id");
    }
}
