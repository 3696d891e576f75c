/*
 * Assigns this device to an A/B test user group and answers questions about which group and plan
 * it is in. initSingleton creates the instance and subscribes it to the global event bus. init
 * then loads the plan, the upgrade flag and the sampling and test windows from preferences and
 * settles the user. Only after init do checkUserExpired and the purchase-state handler act. A new
 * user is drawn from the static fields of TestUser, weighted by TestUserModel.odds, then
 * persisted, and later reset to the default once the test window has passed.
 */
package a.zero.antivirus.security.abtest;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.application.SecurityEnv;
import a.zero.antivirus.security.buyuser.event.OnBuyUserStateUpdatedEvent;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnUserTypeChangeEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.log.FileLogger;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ABTest {
    private static final String TAG = ABTest.class.getSimpleName();

    /**
     * Null until initSingleton runs; getInstance returns it as is, so earlier callers get null.
     */
    private static ABTest sInstance;
    private Context mContext;
    private String mUser = "";
    private String mTestPlan = "";
    private boolean mIsUpGradeUser = false;
    private String mSamplingStartTime;
    private String mSamplingEndTime;
    private String mTestStartTime;
    private String mTestEndTime;
    /**
     * Set only at the end of init, after the user is settled; volatile so other threads see the
     * write.
     */
    private volatile boolean mInit = false;


    private ABTest(Context context) {
        mContext = context;
        // Field initializers run before this constructor body, so both subscriber fields are
        // already non-null when registered.
        MainApplication.getGlobalEventBus().register(mOnBuyUserStateDeterminedEvent);
        MainApplication.getGlobalEventBus().register(mOnUserTypeChangeEventIOnEvent);
    }

    /**
     * A stored user is kept as is. An empty one is drawn and persisted only while now lies inside
     * the sampling window. Outside it the default user is used but not saved, so a later call
     * inside the window can still draw one.
     */
    private void checkSamplingUser(String user) {
        if (TextUtils.isEmpty(user)) {
            if (isValidDate(mSamplingStartTime, mSamplingEndTime)) {
                user = genUser();
                saveUser(user);
            }
        }

        if (TextUtils.isEmpty(user)) {
            mUser = getDefaultUser();
        } else {
            mUser = user;
        }
    }

    private String createUserByFile() {
        // Read only by genUser in debug builds; the whole file content becomes the user name,
        // letting a tester force a group.
        File file = new File(SecurityEnv.BOOSTER_DIR, "abtest.txt");
        if (file.exists()) {
            return FileUtil.readFileToString(file.getPath());
        }
        return null;
    }

    private String genUser() {
        if (Loger.DEBUG) {
            String userByFile = createUserByFile();
            if (!TextUtils.isEmpty(userByFile)) {
                return userByFile;
            }
        }

        if (isTestCountry()) {
            try {
                List<Field> userList = getUserList();
                // The pool holds one entry per unit of odds: with fields of odds 3 and 1 it has 4
                // entries, and the first is picked about 3 times in 4. An empty pool makes get(0)
                // throw, which is caught, so the default user is returned.
                Field field = userList.get((int) (Math.random() * userList.size()));
                // get(null) reads a static field; the text of its value is the user name.
                return field.get(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getDefaultUser();
    }

    /**
     * Returns the value of the first field marked isDefaultUser. If none is marked or every read
     * fails, the literal below is returned.
     */
    private String getDefaultUser() {
        String user = "z";
        Field[] fields = TestUser.class.getDeclaredFields();
        if (fields == null) {
            throw new RuntimeException("not find test user");
        }

        for (Field field : fields) {
            if (field.isAnnotationPresent(TestUserModel.class)) {
                TestUserModel testUserModel = field.getAnnotation(TestUserModel.class);
                if (testUserModel.isDefaultUser()) {
                    try {
                        user = field.get(null).toString();
                        // Breaks only after a successful read, so a field that fails lets the loop
                        // try later ones.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return user;
    }

    public static ABTest getInstance() {
        return sInstance;
    }

    private List<Field> getUserList() {

        Field[] fields = TestUser.class.getDeclaredFields();
        if (fields == null) {
            throw new RuntimeException("not find test user");
        }

        List<Field> userList = new ArrayList<>();
        for (Field field : fields) {

            if (field.isAnnotationPresent(TestUserModel.class)) {
                TestUserModel testUserModel = field.getAnnotation(TestUserModel.class);
                // Only fields whose upgrade flag matches this device's are eligible, so upgraded
                // and new users draw from separate pools. Odds of zero or less add no entries.
                if (testUserModel.isTestUser() && testUserModel.isUpGradeUser() == isUpgradeUser()) {
                    int odds = testUserModel.odds();
                    for (int i = 0; i < odds; i++) {
                        userList.add(field);
                    }
                }
            }

        }
        return userList;
    }


    private void initLocal(String user, boolean isUpgradeUser) {
        SharedPreferencesManager sharedPreferencesManager =
                LauncherModel.getInstance().getSharedPreferencesManager();

        boolean dataBaseUpGrade = sharedPreferencesManager.getBoolean("key_data_base_upgraded", false);

        // The device counts as upgraded if the caller says so or the stored database-upgrade flag
        // is set.
        mIsUpGradeUser = isUpgradeUser || dataBaseUpGrade;
        mTestPlan = sharedPreferencesManager.getString("key_ab_test_test_plan", "");
        Loger.d(TAG, "Test Plan: " + mTestPlan);
        // Missing times read as empty strings, which isValidDate treats as outside any window.
        mSamplingStartTime = sharedPreferencesManager.getString(
                "key_ab_test_sampling_start_time", "");
        mSamplingEndTime = sharedPreferencesManager.getString(
                "key_ab_test_sampling_end_time", "");
        mTestStartTime = sharedPreferencesManager.getString(
                "key_ab_test_test_start_time", "");
        mTestEndTime = sharedPreferencesManager.getString(
                "key_ab_test_test_end_time", "");

        // Must come after the window fields are loaded, because checkSamplingUser consults the
        // sampling window.
        checkSamplingUser(user);
    }

    public static void initSingleton(Context context) {
        sInstance = new ABTest(context);
    }

    private boolean isValidDate(String begineTime, String endTime) {
        if (!TextUtils.isEmpty(begineTime) && !TextUtils.isEmpty(endTime)) {
            try {
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置时区
                Date beginTime = sdf.parse(begineTime);
                Date endTime1 = sdf.parse(endTime);
                // Formatting and reparsing now drops milliseconds, so it is compared at the same
                // one-second precision as the bounds.
                Date nowTime = sdf.parse(sdf.format(new Date()));
                // Both comparisons are strict, so a time equal to either bound counts as outside.
                // Empty or unparsable bounds also yield false.
                if (nowTime.before(endTime1) && nowTime.after(beginTime)) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    private void saveUser(String user) {
        LauncherModel.getInstance().getSharedPreferencesManager()
                .setAbTestUser(user);
    }

    public void checkUserExpired() {
        if (!mInit) {
            return;
        }

        // Does nothing before init. A user other than "z" is reset to the default and persisted
        // once now lies outside the test window, which includes the case of empty test times.
        if (!"z".equals(mUser)) {
            if (!isValidDate(mTestStartTime, mTestEndTime)) {
                mUser = getDefaultUser();
                saveUser(mUser);
            }
        }
        Loger.d(TAG, "用户为: " + mUser);
    }

    public String getUser() {
        return mUser;
    }

    public void init(String user, boolean isUpgradeUser) {
        // mInit is set only after this call, so event handlers and checkUserExpired ignore calls
        // that arrive while init is running.
        initLocal(user, isUpgradeUser);

        mInit = true;
        Loger.d(TAG, "mUser: " + mUser);
        FileLogger.writeFileLogger("用户类型: " + mUser, "ab_test.txt");
    }

    public boolean isTestPlan(String plan) {

        // An empty or null plan never matches, even when no plan is stored and mTestPlan is empty.
        if (!TextUtils.isEmpty(plan)) {
            return plan.equals(mTestPlan);
        }
        return false;
    }

    public boolean isTestUser(String testUser) {

        if (!TextUtils.isEmpty(testUser)) {
            return testUser.equals(getUser());
        }
        return false;
    }

    public boolean isUpgradeUser() {
        return mIsUpGradeUser;
    }


    public boolean isTestCountry() {
        return true;
    }


    private final IOnEventMainThreadSubscriber<OnBuyUserStateUpdatedEvent> mOnBuyUserStateDeterminedEvent = new
            IOnEventMainThreadSubscriber<OnBuyUserStateUpdatedEvent>() {
                @Override
                @Subscribe(threadMode = ThreadMode.MAIN)
                public void onEventMainThread(OnBuyUserStateUpdatedEvent event) {
                    // Ignored before init. Otherwise it rechecks the stored user, which may draw
                    // and persist one if none is stored and the sampling window is open.
                    if (mInit) {
                        String user = LauncherModel.getInstance().getSharedPreferencesManager().getAbTestUser();
                        checkSamplingUser(user);
                    }

                }
            };

    private final IOnEventMainThreadSubscriber<OnUserTypeChangeEvent> mOnUserTypeChangeEventIOnEvent = new
            IOnEventMainThreadSubscriber<OnUserTypeChangeEvent>() {
                @Override
                @Subscribe(threadMode = ThreadMode.MAIN)
                public void onEventMainThread(OnUserTypeChangeEvent event) {
                    Loger.d(TAG, "收到用户类型修改事件，mUser: " + mUser);
                    // Replaces the user directly, without checking mInit or persisting, so the
                    // stored user stays as it was.
                    mUser = event.getUserType();
                }
            };
}
