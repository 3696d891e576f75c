/*
 * Runs fingerprint unlocking for the app lock on API 23 and above through one shared instance.
 * startCheck stores the lock view and target package and launches the ghost activity, whose
 * onCreate calls startCheckFromGohost. That method creates an authentication-bound AES key,
 * initialises a cipher with it and hands a CryptoObject to FingerprintManager.authenticate through
 * the inner FingerprintHandler. The handler turns framework callbacks into
 * FingerprintUnlockMsgEvent posts on the global bus. On success it unlocks the stored package
 * through the stored view manager, and stopChecking cancels the request through the shared
 * CancellationSignal.
 */
package a.zero.antivirus.security.function.applock.fingerprint;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.FingerprintUnlockMsgEvent;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.presenter.LockerOpenHelper;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.applock.view.LockerViewManager;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerprintHelper {

    public static final String TAG = "fingerprint";

    private static final String KEY_NAME = "security_fingerprint_key";

    /**
     * Set by startCheck and used by the success callback to dismiss the lock, so a callback
     * applies to whichever view was passed most recently.
     */
    private LockerViewManager mLockerViewManager;
    private KeyguardManager mKeyguardManager;
    private FingerprintManager mFingerprintManager;
    private FingerprintManager.CryptoObject mCryptoObject;
    /**
     * Created by FingerprintHandler.startAuth and cleared by stopChecking; it links a running
     * authentication to the ghost activity's lifetime.
     */
    private CancellationSignal mCancellationSignal;
    private Context mContext;

    private Cipher mCipher;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    /**
     * The package being unlocked, set by startCheck and read in onAuthenticationSucceeded.
     */
    private String mCurrentPkgName;

    /**
     * Counts unrecognised fingers since the last startCheckFromGohost; the inner handler
     * increments it.
     */
    private int mAuthFailCounter = 0;
    private boolean mHasUploadInitFail;

    /**
     * Once set, isSupportFingerPrint returns false for the rest of the process, because the shown
     * code never clears this flag on the singleton.
     */
    private boolean mIsEnrollFingerprintAfterPageLoad;

    private FingerprintHelper() {
    }


    /**
     * Keeps the application context so the singleton does not hold an activity. The keyguard check
     * here only logs and does not stop construction.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintHelper(Context context) {
        mContext = context.getApplicationContext();
        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        if (!mKeyguardManager.isKeyguardSecure()) {
            // The user hasn't set up a fingerprint or lock screen.
            Loger.d(TAG, "Lock screen security not enabled in Settings");
        }
    }


    private static FingerprintHelper sInstance;

    /**
     * The first call decides the instance for the whole process. Below API 23 the no-argument
     * constructor leaves every field null, so only the methods that return before using them are
     * meaningful there. The context passed on later calls is ignored.
     */
    public static FingerprintHelper getInstance(Context context) {

        Loger.d(TAG, "get fingerprintHelper instance");
        if (sInstance == null) {
            if (Machine.HAS_SDK_6) {
                sInstance = new FingerprintHelper(context);
            } else {
                sInstance = new FingerprintHelper();
            }
        }

        return sInstance;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("ResourceType")
    public boolean isSupportFingerPrint() {
        // The server switch is checked first and defaults to false, so fingerprint stays off until
        // the switch has been stored as true.
        if (!LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_server_control_app_lock_fingerprint_switch", false)) {
            return false;
        }

        if (mIsEnrollFingerprintAfterPageLoad) {
            return false;
        }

        // Returns true only if the lock screen is secure, fingerprint hardware is present and at
        // least one finger is enrolled; any one of these missing gives false.
        if (Machine.HAS_SDK_6) {
            boolean support = true;
            try {
                if (!((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()) {
                    Loger.d(TAG, "Lock screen security not enabled in Settings");
                    if (!mHasUploadInitFail) {
                        mHasUploadInitFail = true;
                    }
                    support = false;
                } else {
                    FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
                    if (manager.isHardwareDetected()) {
                        if (!manager.hasEnrolledFingerprints()) {
                            support = false;
                            // No fingerprints are enrolled
                        }
                    } else {
                        support = false;
                    }
                }
            } catch (Exception e) {
                Loger.e(TAG, "防止部分三星机型这里crash");
                e.printStackTrace();
                if (!mHasUploadInitFail) {
                    mHasUploadInitFail = true;
                }
                support = false;
            }

            return support;
        } else {
            return false;
        }
    }

    /**
     * A one-way switch: it turns fingerprint support off until the process restarts.
     */
    public void setIsEnroolFingerprintAfterPageLoadToTrue(){
        mIsEnrollFingerprintAfterPageLoad=true;
    }

    public boolean getLastTimeUnlockByFingerprint() {
        // Defaults to true, so before any unlock has been recorded the fingerprint style is
        // assumed.
        return LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_last_time_unlock_by_fingerprint", true);
    }

    public void setLastTimeUnlockByFingerprint(boolean isByFinger) {
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_last_time_unlock_by_fingerprint", isByFinger);
    }

    /**
     * 获取锁屏界面样式（用于统计）
     *
     * @return 1 指纹, 2/3 指纹开启时的密码/手势, 4/5 密码/手势
     */
    public int getLockViewStyleForStatistic() {
        // Example: with fingerprint supported and switched on, a previous unlock not made by
        // fingerprint and unlock mode 1, the result is 3. With fingerprint off and mode 0 the
        // result is 4.
        boolean isFingerOn = isSupportFingerPrint() && AppLockerSettingManager.getInstance().isFingerPrintModeOn();
        if (isFingerOn) {
            if (getLastTimeUnlockByFingerprint()) {
                return 1;
            } else {
                if (AppLockerSettingManager.getInstance().getUnlockMode() == 1) {
                    return 3;
                } else {
                    return 2;
                }
            }
        } else {
            if (AppLockerSettingManager.getInstance().getUnlockMode() == 1) {
                return 5;
            }
            return 4;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkOverLayPermission() {
        return Settings.canDrawOverlays(mContext);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startCheck(LockerViewManager viewManager, String pkgName) {
        // Without the overlay permission nothing is stored and no activity starts, so the lock
        // view falls back to its other unlock modes.
        if (checkOverLayPermission()) {
            mLockerViewManager = viewManager;
            mCurrentPkgName = pkgName;
            mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            Loger.d(TAG, "start check: " + mFingerprintManager.isHardwareDetected());
            Intent intent = new Intent(mContext, ApplockerFingerprintGhostActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Loger.e(TAG, "don't have overlay permission!");
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void startCheckFromGohost() {
        // The lock is marked as using fingerprint before the key work, even if the cipher later
        // fails to initialise.
        LockerOpenHelper.getInstance().setFingerprintLock(true);
        generateKey();

        // If the cipher cannot be set up, no authentication starts, but the failure counter is
        // still reset.
        if (cipherInit()) {
            mCryptoObject = new FingerprintManager.CryptoObject(mCipher);
            FingerprintHandler helper = new FingerprintHandler(mContext);
            helper.startAuth(mFingerprintManager, mCryptoObject);
        }
        mAuthFailCounter = 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            mKeyStore.load(null);
            mKeyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            mKeyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean cipherInit() {

        try {
            mCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
            mCipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Nulling the signal after cancelling makes a second call do nothing.
     */
    public void stopChecking() {
        if (mCancellationSignal != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCancellationSignal.cancel();
            }
            mCancellationSignal = null;
        }
    }


    /***
     *
     * 这个handle 负责判断 指纹错误and成功 处理UI显示
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

        private Context mContext;

        public FingerprintHandler(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Storing the signal in the outer field lets stopChecking cancel this request. A null
         * handler makes the framework deliver callbacks on the main looper.
         */
        public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
            mCancellationSignal = new CancellationSignal();
            manager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        }

        @Override
        public void onAuthenticationError(int errMsgId, final CharSequence errString) {
            Loger.d(TAG, "errMsgId " + errMsgId + " errString " + errString);

            // Cancellation is ignored because it comes from stopChecking. A lockout posts
            // "lock_out" and shows the system text as a toast, and any other error posts its text.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED)
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    MainApplication.getGlobalEventBus().post(new FingerprintUnlockMsgEvent("lock_out"));
                    Toast.makeText(mContext, errString, Toast.LENGTH_SHORT).show();
                } else {
                    MainApplication.getGlobalEventBus().post(new FingerprintUnlockMsgEvent(errString.toString()));
                }
        }

        @Override
        public void onAuthenticationFailed() {
            mAuthFailCounter++;
            Loger.d(TAG, "auth failed time : " + mAuthFailCounter);
            MainApplication.getGlobalEventBus().post(new FingerprintUnlockMsgEvent("not_recognized"));

            // After three failed attempts, ask the lock view to switch unlock mode
            if (mAuthFailCounter == 3) {
                MainApplication.postRunOnShortTaskThread(new Runnable() {
                    @Override
                    public void run() {
                        MainApplication.getGlobalEventBus().post(new FingerprintUnlockMsgEvent("switch_mode"));
                    }
                }, 400L);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            MainApplication.getGlobalEventBus().post(new FingerprintUnlockMsgEvent(helpString.toString()));
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Relies on startCheck having set the package and view manager. The package is
            // recorded as unlocked for the current session before the first-unlock dialog check.
            LockerServiceManager.getInstance().choiceEnter(mCurrentPkgName, true);

            mLockerViewManager.dismissLock();
            LockerServiceManager.getInstance().addUnlockPkgOfThisPresent(mCurrentPkgName);
            LockerServiceManager.getInstance().checkPopFirstUnlockDialog(mCurrentPkgName);
        }
    }

}
