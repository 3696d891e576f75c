/*
 * Caches the screen density, the screen size and the initializing thread's id in static fields,
 * and uses them for dp/px conversion, screen-size queries and main-thread checks. initValue must
 * run before getScreenWidth, getScreenHeight or isMainThread return meaningful values; dp2px and
 * px2dp call it themselves. getAdvertisingId returns a cached id or a default marker, and moves
 * the lookup to a background thread when called on the thread that ran initValue. The locale
 * helpers report the default country and language.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 工具类
 */
public class ToolUtil {
    
    /**
     * Set to the id of whichever thread first runs initValue. Until then it is 0, so isMainThread
     * compares against 0.
     */
    private static long sMainThreadId;
    
    public static final String GOOGLE_ADVERTING_DEFAULT_ID = "UNABLE-TO-RETRIEVE";
    private static String sGoogleAdvertingId;
    
    public static int sWidth;
    public static int sHeight;
    
    /** 缩放比 */
    public static float smScale;
    
    /** 四舍五入 */
    private static final float ADJUSTVALUE_FOR_DIP_PX_TRANSFORM = (float) 0.5;
    
    /**
     * 是否已初始化
     */
    private static boolean sIsInit;

    /**
     * @param dp
     *            dp值
     * @return 由dp转化为的px值
     */
    public static int dp2px(float dp, Context context) {
        if (sIsInit == false) {
            initValue(context);
        }
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        int result = (int) (dp * smScale + ADJUSTVALUE_FOR_DIP_PX_TRANSFORM);
        return result;
    }

    public static String getAdvertisingId(final Context context) {
        
        if (TextUtils.isEmpty(sGoogleAdvertingId) == false) {
            return sGoogleAdvertingId;
        } else {
            // Off the recorded thread the lookup runs inline. On that thread it runs on a new
            // thread and this call returns the default id; a later call returns the result only if
            // a non-empty id was stored.
            if(isMainThread() == false){
                sGoogleAdvertingId = getGoogleAdvertisingId(context); 
                if(TextUtils.isEmpty(sGoogleAdvertingId) == false){
                    return sGoogleAdvertingId;
                }
            }else{
                // 主线程中不直接获取，改为在子线程中获取
                final Context applicationContext = context.getApplicationContext();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        sGoogleAdvertingId = getGoogleAdvertisingId(applicationContext);                      
                    }
                }, "getAdvertisingId").start();
            }
            
        }
        // Reached whenever no non-empty id is cached, so callers always get a non-null string.
        return GOOGLE_ADVERTING_DEFAULT_ID;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取屏幕高度
     * 
     * @return
     */
    public static int getScreenHeight() {
        return sHeight;
    }

    /**
     * 获取屏幕宽度
     * 
     * @return
     */
    public static int getScreenWidth() {
        return sWidth;
    }

    /**
     * 初始化数值
     */
    public static void initValue(final Context context) {
        // Only the first call reads the display metrics and records the thread id. Later calls
        // keep those values even if the screen size or the calling thread differs.
        if (sIsInit == false) {
            smScale = context.getResources().getDisplayMetrics().density;
            sWidth = context.getResources().getDisplayMetrics().widthPixels;
            sHeight = context.getResources().getDisplayMetrics().heightPixels;
            sMainThreadId = Thread.currentThread().getId();
        }
        sIsInit = true;
    }

    /**
     * 根据当前线程的ID，判断当前是否是主线程 <br/>
     * 
     * @return true： 当前线程为主线程， false: 当前线程不为主线程
     */
    public static boolean isMainThread() {
        if (Thread.currentThread().getId() == sMainThreadId) {
            return true;
        }
        return false;
    }
    
    /**
     * @param px
     *            px值
     * @return 由px转化为的dp值
     */
    public static int px2dp(float px, Context context) {
        if (sIsInit == false) {
            initValue(context);
        }
        // Divides by density, then rounds. For example, 28 px at density 2.75 is about 10.18, and
        // adding 0.5 gives 10 dp.
        int result = (int) (px / smScale + ADJUSTVALUE_FOR_DIP_PX_TRANSFORM);
        return result;
    }
    
    /**
     * Returns null, so getAdvertisingId never caches an id and falls through to the default.
     */
    private static String getGoogleAdvertisingId(Context context) {
        return null;
    }
    
    private static CRC32 sCreater;
    
}
