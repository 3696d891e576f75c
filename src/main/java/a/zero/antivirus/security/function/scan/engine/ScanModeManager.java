/*
 * Chooses the scan mode string used by each of three scan modules (one-key, deep, install scans)
 * and limits how often a requesting mode is handed out per day. The mode table starts from fixed
 * defaults and can be overridden by JSON records saved in preferences, or filled by a weighted
 * random draw from a JSON weight table. The class is a singleton: init() must run before
 * getInstance(), and the constructor hooks a one-shot buy-user event and a date-change broadcast.
 * getCurrentMode reads the shared mode table and counts each non-"no_request" answer in a
 * preference counter that the date-change receiver resets to zero.
 */
package a.zero.antivirus.security.function.scan.engine;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.buyuser.BuyUserManager;
import a.zero.antivirus.security.buyuser.event.OnBuyUserStateUpdatedEvent;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.function.scan.engine.model.ScanMode;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.log.Loger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ScanModeManager {

    /**
     * Mode names in the fixed order parseDefaultConfigJson reads a weight for each from the weight
     * JSON.
     */
    private static final String[] SCAN_MODE_CONSTANT = new String[] { "tl_only", "tl_main", "zero_first", "zero_only",
            "no_request" };

    /**
     * Modules parseDefaultConfigJson fills, in this order.
     */
    private static final String[] SCAN_MODULE_CONSTANT = new String[] { "one_key_scan", "deep_scan", "install_scan" };

    public static final String SCAN_MODE_TL_ONLY = "tl_only";

    public static final String SCAN_MODE_TL_MAIN = "tl_main";

    public static final String SCAN_MODE_ZERO_FIRST = "zero_first";

    public static final String SCAN_MODE_ZERO_ONLY = "zero_only";

    public static final String SCAN_MODE_NO_REQ = "no_request";

    public static final String ONE_KEY_SCAN = "one_key_scan";

    public static final String DEEP_SCAN = "deep_scan";

    public static final String INSTALL_SCAN = "install_scan";

    /**
     * Appending a module name gives the preference key of that module's saved JSON record, which
     * holds "mode" and "time".
     */
    private static final String KEY_LAST_MODE_PREFIX = "key_last_scan_mode_";

    private static final String KEY_TIME = "time";

    private static final String KEY_USER_CHANNEL = "user";

    public static final String USER_ALL = "0";

    public static final String USER_NORMAL = "1";

    public static final String USER_BUY = "2";

    /**
     * Values for loadConfig's recheckType: USER_BUY_EVENT wipes saved records, and any other value
     * loads them.
     */
    private static final int USER_BUY_EVENT = 1;

    private static final int REMOTE_SETTING_EVENT = 2;

    private static final String TAG = "ScanModeManager";

    /**
     * Preference counter of getCurrentMode answers that allow a request; mReceiver resets it to 0
     * on a date change.
     */
    private final String REQUEST_SCAN_TIMES = "request_scan_times";

    private final int REQUEST_SCAN_TIMES_MAX = 30;

    /**
     * Set once by init(); getInstance() throws until then.
     */
    private static ScanModeManager mInstance;

    /**
     * Module to ScanMode built from saved records; emptied at the start of each loadConfig.
     */
    private Map<String, ScanMode> mModeMap; // 探路缓存数据

    /**
     * Module to mode string; getCurrentMode falls back to defaults for modules missing here or
     * when it is null.
     */
    private Map<String, String> mScanModeMap; // MAP<module, mode>

    /**
     * A buy-user event reloads the config only when this is true.
     */
    private boolean mIsRemoteSettingCacheDone = false;

    private ScanModeManager() {

        // Inside this anonymous class, "this" is the subscriber, so the handler removes itself
        // after the first event and runs at most once.
        MainApplication.getGlobalEventBus().register(new IOnEventMainThreadSubscriber<OnBuyUserStateUpdatedEvent>() {
            @Override
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEventMainThread(OnBuyUserStateUpdatedEvent event) {
                Loger.d(TAG, "BUY USER CHANNEL 检测完成，刷新SCAN MODE");
                MainApplication.getGlobalEventBus().unregister(this);
                if (mIsRemoteSettingCacheDone) {
                    loadConfig(USER_BUY_EVENT);
                }
            }
        });

        // Registered on the application context, so the receiver lives as long as the process-wide
        // singleton.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        MainApplication.getAppContext().registerReceiver(mReceiver, filter);
    }

    /**
     * Unregisters the manager object itself; the constructor's subscriber and mReceiver are
     * separate objects.
     */
    public void dispose() {
        MainApplication.getGlobalEventBus().unregister(this);
    }

    public static ScanModeManager getInstance() throws NullPointerException {
        if (mInstance == null) {
            throw new NullPointerException("You Need Init ScanModeManager First!");
        }
        return mInstance;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from constructing twice and registering the subscriber and receiver twice.
     */
    public static void init() {
        if (mInstance == null) {
            synchronized (ScanModeManager.class) {
                if (mInstance == null) {
                    mInstance = new ScanModeManager();
                }
            }
        }
    }

    /**
     * Comparing the constant against the argument keeps a null name safe; null or any unknown name
     * falls to tl_only.
     */
    public String getDefaultModeByName(String moduleName) {
        if (DEEP_SCAN.equals(moduleName)) {
            return SCAN_MODE_ZERO_FIRST;
        } else if (ONE_KEY_SCAN.equals(moduleName)) {
            return SCAN_MODE_ZERO_FIRST;
        } else if (INSTALL_SCAN.equals(moduleName)) {
            return SCAN_MODE_ZERO_ONLY;
        } else {
            return SCAN_MODE_TL_ONLY;
        }
    }

    /**
     * Blank values make loadSavedConfig's emptiness check skip these modules on later loads;
     * nothing happens when the preferences manager is null.
     */
    private void clearLocalConfig() {
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        if (sharedPreferencesManager != null) {
            sharedPreferencesManager.commitString(KEY_LAST_MODE_PREFIX + ONE_KEY_SCAN, "");
            sharedPreferencesManager.commitString(KEY_LAST_MODE_PREFIX + DEEP_SCAN, "");
            sharedPreferencesManager.commitString(KEY_LAST_MODE_PREFIX + INSTALL_SCAN, "");
        }
    }

    /**
     * Synchronized so a reload and another reload cannot interleave their rebuilding of the two
     * maps.
     */
    private synchronized void loadConfig(int recheckType) {
        if (mScanModeMap != null) {
            mScanModeMap.clear();
        }
        if (mModeMap != null) {
            mModeMap.clear();
        }
        // Must run first: it replaces mScanModeMap with defaults, and loadSavedConfig then writes
        // saved modes over them.
        loadLocalConfig(); // 加载缺省频率配置
        if (recheckType == USER_BUY_EVENT) {
            // After a buy-user event the old records are erased, so only defaults remain until new
            // ones are saved.
            clearLocalConfig(); // 删除本地探路记录
        } else {
            loadSavedConfig(); // 加载历史探路记录
        }

    }

    private void loadLocalConfig() {
        mScanModeMap = new HashMap<String, String>();
        mScanModeMap.put(ONE_KEY_SCAN, getDefaultModeByName(ONE_KEY_SCAN));
        mScanModeMap.put(DEEP_SCAN, getDefaultModeByName(DEEP_SCAN));
        mScanModeMap.put(INSTALL_SCAN, getDefaultModeByName(INSTALL_SCAN));
    }

    /**
     * Modules whose stored string is empty keep the default that loadLocalConfig put in
     * mScanModeMap.
     */
    private void loadSavedConfig() {
        mModeMap = new HashMap<String, ScanMode>();
        String oneLast = LauncherModel.getInstance().getSharedPreferencesManager()
                .getString(KEY_LAST_MODE_PREFIX + ONE_KEY_SCAN, "");
        String deepLast = LauncherModel.getInstance().getSharedPreferencesManager()
                .getString(KEY_LAST_MODE_PREFIX + DEEP_SCAN, "");
        String installLast = LauncherModel.getInstance().getSharedPreferencesManager()
                .getString(KEY_LAST_MODE_PREFIX + INSTALL_SCAN, "");
        if (!TextUtils.isEmpty(oneLast)) {
            loadSavedConfigWithModule(ONE_KEY_SCAN, oneLast);
        }
        if (!TextUtils.isEmpty(deepLast)) {
            loadSavedConfigWithModule(DEEP_SCAN, deepLast);

        }
        if (!TextUtils.isEmpty(installLast)) {

            loadSavedConfigWithModule(INSTALL_SCAN, installLast);
        }
    }

    /**
     * For json {"mode":"tl_main","time":"100"} both maps get tl_main for the module; if either key
     * is missing, getString throws before either put, the exception is swallowed, and the module
     * keeps its default.
     */
    private void loadSavedConfigWithModule(String module, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            mModeMap.put(module, new ScanMode(jsonObject.getString("mode"), jsonObject.getString(KEY_TIME)));
            mScanModeMap.put(module, jsonObject.getString("mode"));
            Loger.d(TAG, module + "\t使用模块历史记录：" + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with the counter at 29: the call stores 30 and returns the table mode; the next call
     * sees 30 and returns no_request until the date-change receiver resets the counter. With no
     * preferences manager there is no cap.
     */
    public String getCurrentMode(String module) {
        logScanModes();
        String mode = "";
        if (mScanModeMap != null && mScanModeMap.containsKey(module)) {
            mode = mScanModeMap.get(module);
        } else {
            mode = getDefaultModeByName(module);
        }
        // A no_request answer does not use up the daily count.
        if (!SCAN_MODE_NO_REQ.equals(mode)) {
            SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance()
                    .getSharedPreferencesManager();
            if (sharedPreferencesManager != null) {
                int clicks = sharedPreferencesManager.getInt(REQUEST_SCAN_TIMES, 0);
                if (clicks >= REQUEST_SCAN_TIMES_MAX) {
                    mode = SCAN_MODE_NO_REQ;
                } else {
                    clicks++;
                    sharedPreferencesManager.commitInt(REQUEST_SCAN_TIMES, clicks);
                }
            }
        }
        return mode;
    }

    /**
     * Orders saved JSON records newest first by their "time" parsed as a long: times 200 and 100
     * give -1, so 200 sorts ahead. Equal times return -1 in both directions, and a parse failure
     * returns 1.
     */
    class TimeComparator implements Comparator<String> {

        @Override
        public int compare(String a, String b) {

            try {
                if (Long.parseLong(new JSONObject(a).getString(KEY_TIME)) >= Long.parseLong(
                        new JSONObject(b).getString(KEY_TIME))) {
                    return -1;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }
    }

    /**
     * Debug output only; any failure is printed and ignored.
     */
    private void logScanModes() {
        try {
            if (mScanModeMap == null) {
                return;
            }
            Iterator<Map.Entry<String, String>> iterator = mScanModeMap.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            Loger.d(TAG, "最新扫描模式 ==> " + jsonObject.toString() + "用户买量情况:"
                    + BuyUserManager.getInstance().isBuyUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each module maps to a string that is parsed again as JSON of mode to integer weight, and
     * each mode is added to the list weight times. With tl_only 1, zero_first 3 and the others 0,
     * the list has 4 entries, so zero_first wins with a 3 in 4 chance. A missing weight key throws
     * and stops the loop, leaving modules that were already handled set. Zero total weight makes
     * get(0) throw, and that is caught too.
     */
    private void parseDefaultConfigJson(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            for (String moduleName : SCAN_MODULE_CONSTANT) {
                String modeJsonStr = new JSONObject(json).getString(moduleName);
                JSONObject modeJson = new JSONObject(modeJsonStr);
                List<String> modeList = new ArrayList();
                for (String modeName : SCAN_MODE_CONSTANT) {
                    int size = modeJson.getInt(modeName);
                    for (int i = 0; i < size; i++) {
                        modeList.add(modeName);
                    }
                }
                // Math.random() is in [0,1), so rand stays in 0 to size-1.
                int rand = (int) (Math.random() * modeList.size());
                mScanModeMap.put(moduleName, modeList.get(rand));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the module to an id of 1 to 3 and the mode to 1 to 5, with an empty string for unknown
     * values; a null module or mode makes the switch throw NullPointerException. Example:
     * deep_scan, zero_only, buy user, channel "x" and an empty remote setting log
     * "4:2--deep_scan:zero_only-->1#x#".
     */
    public static void uploadScanModel(String module, String mode) {

        String moduleId = "";
        switch (module) {
            case ONE_KEY_SCAN:
                moduleId = "1";
                break;
            case DEEP_SCAN:
                moduleId = "2";
                break;
            case INSTALL_SCAN:
                moduleId = "3";
                break;
        }
        String modeName = "";
        switch (mode) {
            case SCAN_MODE_TL_ONLY:
                modeName = "1";
                break;
            case SCAN_MODE_TL_MAIN:
                modeName = "2";
                break;
            case SCAN_MODE_ZERO_FIRST:
                modeName = "3";
                break;
            case SCAN_MODE_ZERO_ONLY:
                modeName = "4";
                break;
            case SCAN_MODE_NO_REQ:
                modeName = "5";
                break;
        }

        boolean buyUser = BuyUserManager.getInstance().isBuyUser();
        String extra = "";
        if (buyUser) {
            extra = "1#";
        } else {
            extra = "0#";
        }
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        String buyChannel = sharedPreferencesManager.getString("key_buy_user_channel", "");

        String remoteSetting = sharedPreferencesManager.getString("key_remote_setting_v2", "");

        extra += buyChannel + "#" + remoteSetting;

        Loger.d(TAG, modeName + ":" + moduleId + "--" + module + ":" + mode + "-->" + extra);
    }

    /**
     * Runs at most one scheduled pass per calendar day; the day flag is written only when the task
     * fires, so calls within those two minutes each schedule another task.
     */
    private void uploadScanModes() {
        try {
            final SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
            String oldDayFlag = sp.getString("key_dayly_upload_flag", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final String today = sdf.format(new Date());
            // Parsing the formatted date back gives midnight, so before() compares whole days; a
            // stored flag equal to today is not before it and counts as the same day.
            Date todayDate = sdf.parse(today);
            boolean samDay = true;
            if (TextUtils.isEmpty(oldDayFlag)) {
                samDay = false;
            } else {
                Date oldDate = sdf.parse(oldDayFlag);
                if (oldDate.before(todayDate)) {
                    samDay = false;
                }
            }
            if (!samDay) {
                // The Timer runs the task on its own thread, outside the lock that loadConfig
                // holds.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        for (Map.Entry<String, String> entry : mScanModeMap.entrySet()) {
                            uploadScanModel(entry.getKey(), entry.getValue());
                        }
                        Loger.d(TAG, "上传扫描模式日志");
                        sp.commitString("key_dayly_upload_flag", today);
                        uploadMobvistaStatistics();
                    }
                }, 120000);//延迟2分钟再传送

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the buy-user state only once the user has been identified.
     */
    private void uploadMobvistaStatistics(){
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        if(BuyUserManager.getInstance().isUserHadIdentify()){
            BuyUserManager.getInstance().isBuyUser();
        }
    }

    /**
     * Resetting the counter on a date change gives getCurrentMode a fresh daily quota; null intent
     * or missing managers are skipped.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) { //日期变化广播
                if (LauncherModel.getInstance() != null) {
                    SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
                    if (sharedPreferencesManager != null) {
                        sharedPreferencesManager.commitInt(REQUEST_SCAN_TIMES, 0);
                    }
                }
            }
        }
    };
}
