/*
 * Builds and maintains a vertical list of feature rows inside a given container, one row per entry
 * in an ordered bean list. The constructor fills the beans in initData, picks which of them appear
 * in resetDataList, and then inflates one row per chosen bean in resetView. Each row's holder is
 * stored by the bean's key, so later refresh calls (updateSubtitle, onCpuCoolDown, click handling)
 * can find a row without walking the view tree. Premium state and a shared-preference switch
 * decide which rows appear. Language or premium changes rebuild the list and every row.
 */
package a.zero.antivirus.security.home.viewholder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.base.ILanguagePresenter;
import a.zero.antivirus.security.function.batterysaver.BatteryDataManager;
import a.zero.antivirus.security.function.batterysaver.battery.SecurityBatteryManager;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;
import a.zero.antivirus.security.function.cpu.CpuStateManager;
import a.zero.antivirus.security.function.cpu.bean.CpuStateBean;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.home.MainBottomFunctionClickListener;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.StorageUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainBottomListHolder extends a.zero.antivirus.security.activity.view.ViewHolder
        implements ILanguagePresenter {

    private Context mContext;
    private boolean mIsPremium;
    private MainBottomFunctionClickListener mFunctionClickListener;

    private WifiItemBean mWifi;
    private ListItemBean mNotify;
    private ListItemBean mNumberBlock;
    private ListItemBean mPro;
    private ListItemBean mSafeBrowsing;
    private ListItemBean mPirate;
    private ListItemBean mPrivacy;
    private ListItemBean mIntruder;

    /**
     * Ordered beans to display; resetView adds rows in exactly this order, so list order is screen
     * order.
     */
    private ArrayList<ListItemBean> mData = new ArrayList<>();

    /**
     * Maps a bean's mKey to the holder of its on-screen row; it is cleared and refilled on each
     * resetView, so holders from earlier layouts are dropped.
     */
    private ArrayMap<Integer, ViewHolder> mViewHolderArrayMap = new ArrayMap<>();

    /**
     * Set once the owning view is gone; the async battery callback checks it before touching each
     * icon.
     */
    private boolean mIsDestroy;
    private CpuCoolerItemBean mCpu;
    private ListItemBean mBrowser;

    public MainBottomListHolder(Context context, ViewGroup container,
            MainBottomFunctionClickListener functionClickListener, boolean isPremium) {
        super();
        mContext = context;
        // The container must be set before resetView, which reads it back through getContentView
        // to add rows.
        setContentView(container);
        mFunctionClickListener = functionClickListener;
        mIsPremium = isPremium;
        // initData must run first: it fills the bean fields and mData, which resetView then walks.
        initData();
        resetView();
    }

    /**
     * Binds a bean's icon, texts and title color into its holder, adds a click throttle, registers
     * the holder by key and appends the row. Two beans with the same key would leave only the
     * later holder in the map.
     */
    private void addView(final ListItemBean item, ViewHolder holder) {
        holder.mIcon.setImageResource(item.mIcon);
        holder.mTitle.setText(item.mTitle);
        holder.mTitle.setTextColor(mContext.getResources().getColor(item.mTitleColorRes));
        holder.mSubtitle.setText(item.mSubtitle);

        // Ignore repeated clicks within two seconds
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last accepted click time is kept as a tag on the row view itself. Example:
                // accepted at 10000 ms, a tap at 11500 is dropped (1500 < 2000) and the tag stays
                // 10000, so a tap at 12100 passes (2100 ≥ 2000). The window is measured from the
                // last accepted click, not the last tap.
                long currentTime = SystemClock.elapsedRealtime();
                Long lastClickTime = (Long) v.getTag(R.id.component_click_time);
                if (lastClickTime != null && currentTime - lastClickTime < 2000) {
                    return;
                }
                v.setTag(R.id.component_click_time, currentTime);

                onItemClick(item);
            }
        });

        mViewHolderArrayMap.put(item.mKey, holder);

        ((ViewGroup) getContentView()).addView(holder.mRoot);
    }

    /**
     * Creates, or refreshes in place, the beans whose subtitles depend on live device state (CPU,
     * Wi-Fi) or on localized text. Updating existing objects instead of replacing them keeps
     * onItemClick's identity checks and the holders in the map pointing at the same beans.
     */
    private void initBaseFunctionData() {

    	SecurityBatteryManager.getInstance().getCurrentPowerFloat();

        if (mBrowser == null) {
            mBrowser = new ListItemBean(ListItemBean.KEY_BROWSER, R.drawable.main_bottom_browser,
                    mContext.getString(R.string.browser_main_title),
                    mContext.getString(R.string.browser_main_sub_title), false);
        }

        CpuStateBean cpuStateBean = CpuStateManager.getInstance().getCurrentCpuStateBean();
        // -1 marks that there is no CPU problem to report and selects the plain subtitle below.
        int tempDropped = -1;
        if (cpuStateBean.hasCpuProblem()) {
            tempDropped =
                    cpuStateBean.getProblemType().getTempDropped();
        }

        String unit = LauncherModel.getInstance().getSecuritySettingManager()
                .getTemperatureUnit().getSymbol();
        String strCpuCool = "";
        // With a problem, the drop value and the unit symbol fill the format string. For example,
        // a drop of 5 gives the arguments "5" and the current unit symbol.
        if (tempDropped == -1) {
            strCpuCool = mContext.getString(R.string.cpu_main_bottom_dropped_cel_normal);
        } else {
            strCpuCool = mContext
                    .getString(R.string.cpu_main_bottom_dropped_cel, String.valueOf(tempDropped),
                            unit);
        }
        if (mCpu == null) {
                mCpu = new CpuCoolerItemBean(ListItemBean.KEY_CPU, R.drawable.main_bottom_cpu,
                    mContext.getString(R.string.cpu_cooler),
                        strCpuCool,
                    !LauncherModel.getInstance().getSharedPreferencesManager()
                        .getBoolean("key_if_click_cpu_cooler", false));
        } else {
            mCpu.mTitle = mContext.getString(R.string.cpu_cooler);
            mCpu.mSubtitle = strCpuCool;
        }
        	
         WifiApManager wifiApManager = WifiApManager.getInstance();
         String wifiOrWifiName = wifiApManager.getWifiName();
         // When no network is connected the generic label replaces the network name in the
         // description.
         if (!WifiApManager.getInstance().isWifiConnected()) {
             wifiOrWifiName = "WI-FI";
         }
         String wifiDesc = mContext.getString(R.string.main_bottom_wifi_desc, wifiOrWifiName);

         if (mWifi == null) {
             mWifi = new WifiItemBean(ListItemBean.KEY_WIFI, R.drawable.main_bottom_wifi,
                     mContext.getString(R.string.wifi_security), wifiDesc, false);
                 // On first creation the risk check runs on a background thread. The row built
                 // right after in the constructor may still see the default false, and
                 // updateSubtitle picks up the result later.
                 MainApplication.postRunOnShortTaskThread(new Runnable() {
                 @Override
                 public void run() {
                         mWifi.mIsAlert = WifiApManager.getInstance().wifiHasRisk();
                 }
             });
         } else {
             mWifi.mTitle = mContext.getString(R.string.wifi_security);
             mWifi.mSubtitle = wifiDesc;
             // On refresh the risk check runs on the calling thread, so the next styling pass in
             // updateSubtitle uses the current value.
             mWifi.mIsAlert = WifiApManager.getInstance().wifiHasRisk();
         }

        if (mNotify == null) {
            mNotify = new ListItemBean(ListItemBean.KEY_NOTIFY, R.drawable.main_bottom_notify,
                    mContext.getString(R.string.drawer_item_notification_manager),
                    mContext.getString(R.string.main_bottom_notify_desc), false);
        } else {
            mNotify.mTitle = mContext.getString(R.string.drawer_item_notification_manager);
            mNotify.mSubtitle = mContext.getString(R.string.main_bottom_notify_desc);
        }
        StorageUtil.SDCardInfo sdCardInfo =
                StorageUtil.getSDCardInfo(mContext.getApplicationContext());
        long spaceFree = sdCardInfo.mFree;
        long spaceTotal = sdCardInfo.mTotal;

        if (mNumberBlock == null) {
            mNumberBlock = new ListItemBean(ListItemBean.KEY_NUMBER_BLOCK,
                    R.drawable.icon_number_block_main_new,
                            mContext.getString(R.string.number_block_name),
                            mContext.getString(R.string.number_block_subtitle1), false);
        } else {
            mNumberBlock.mTitle = mContext.getString(R.string.number_block_name);
            mNumberBlock.mSubtitle = mContext.getString(R.string.number_block_subtitle1);
        }
    }

    /**
     * The base beans are refreshed in place, while the premium-feature beans are recreated on
     * every call so their titles and descriptions take the current language. The list is rebuilt
     * at the end.
     */
    private void initData() {
        initBaseFunctionData();
        mPro = new ListItemBean(ListItemBean.KEY_PRO, R.drawable.main_bottom_pro,
                mContext.getString(R.string.main_bottom_pro_title),
                mContext.getString(R.string.main_bottom_pro_desc), false);

        mSafeBrowsing = new ListItemBean(ListItemBean.KEY_SAFE_BROWSING,
                R.drawable.main_bottom_safe,
                mContext.getString(R.string.premium_guide_new_detail_title6),
                mContext.getString(R.string.premium_guide_new_detail_desc6), false);

        mPirate = new ListItemBean(ListItemBean.KEY_PIRATE, R.drawable.main_bottom_pirate,
                mContext.getString(R.string.premium_guide_new_detail_title7),
                mContext.getString(R.string.premium_guide_new_detail_desc7), false);

        mPrivacy = new ListItemBean(ListItemBean.KEY_PRIVACY, R.drawable.main_bottom_privacy,
                mContext.getString(R.string.premium_guide_new_detail_title3),
                mContext.getString(R.string.premium_guide_new_detail_desc3), false);

        mIntruder = new ListItemBean(ListItemBean.KEY_INTRUDER, R.drawable.main_bottom_intruder,
                mContext.getString(R.string.premium_guide_new_detail_title4),
                mContext.getString(R.string.premium_guide_new_detail_desc4), false);

        // Premium-feature rows get the dedicated title color; every other bean keeps
        // NORMAL_FUNCTION_TITLE_COLOR from its field default.
        mPro.mTitleColorRes = ListItemBean.PRO_FUNCTION_TITLE_COLOR;
        mSafeBrowsing.mTitleColorRes = ListItemBean.PRO_FUNCTION_TITLE_COLOR;
        mPirate.mTitleColorRes = ListItemBean.PRO_FUNCTION_TITLE_COLOR;
        mPrivacy.mTitleColorRes = ListItemBean.PRO_FUNCTION_TITLE_COLOR;
        mIntruder.mTitleColorRes = ListItemBean.PRO_FUNCTION_TITLE_COLOR;

        // Done last, because it adds the beans created above into mData.
        resetDataList();

    }

    /**
     * ListItemBean does not override equals, so each branch matches by object identity against the
     * current bean fields. A bean replaced by initData after its row was bound would therefore
     * match nothing.
     */
    private void onItemClick(ListItemBean item) {
        if (item.equals(mCpu)) {
            // Clicking the CPU row hides its "new" marker right away, without rebuilding the row.
            ViewHolder viewHolder = mViewHolderArrayMap.get(mCpu.mKey);
            if (viewHolder != null) {
                viewHolder.mNewFlag.setVisibility(View.GONE);
            }
            mFunctionClickListener.onCpuClick();
        }else if (item.equals(mWifi)) {
            // The Wi-Fi row is routed to the same callback as the safe-browsing row.
            mFunctionClickListener.onSafeBrowsingClick();
        } else if (item.equals(mNotify)) {
            mFunctionClickListener.onNotifyClick();
        } else if (item.equals(mNumberBlock)) {
            mFunctionClickListener.onNumberBlockClick();
        } else if (item.equals(mSafeBrowsing)) {
            mFunctionClickListener.onSafeBrowsingClick();
        } else if (item.equals(mPirate)) {
            mFunctionClickListener.onPirateClick();
        } else if (item.equals(mPrivacy)) {
            mFunctionClickListener.onPrivacyClick();
        } else if (item.equals(mIntruder)) {
            mFunctionClickListener.onIntruderClick();
        } else if (item.equals(mBrowser)) {
            mFunctionClickListener.onBrowserClick();
        }
    }

    /**
     * Decides which beans are shown. The CPU row depends on a stored switch, the notification row
     * is always present, and premium users see privacy (plus intruder when not a market build)
     * where others see the upgrade row.
     */
    private void resetDataList() {
        mData.clear();
   
        if (LauncherModel.getInstance().getSharedPreferencesManager()
                .getBoolean("key_is_cpu_function_open", false)) {
           mData.add(mCpu);
        }
        mData.add(mNotify);

        if (mIsPremium) {
            mData.add(mPrivacy);
            if (!MySecurityUtil.isMarketApk(mContext)) {
                mData.add(mIntruder);
            }
        } else {
            mData.add(mPro);
        }
    }

    /**
     * Rebuilds every row from scratch: the stale map entries and child views are dropped first, so
     * repeated calls never duplicate rows.
     */
    private void resetView() {

        mViewHolderArrayMap.clear();

        ViewGroup container = (ViewGroup) getContentView();
        container.removeAllViews();

        for (ListItemBean item : mData) {
            int key = item.mKey;
        	// The literals 0, 1 and 9 match KEY_BATTERY, KEY_WIFI and KEY_CPU. Those keys get
        	// specialised holders, and every other key gets the generic row layout.
        	ViewHolder viewHolder = 
            		key == 0 ? updateBatteryView(container) :
            		key == 1 ? updateWifiView(container, (WifiItemBean)item) : key == 9 ?
                     updateCPUView(container,(CpuCoolerItemBean) item) :
                    new ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_main_bottom_list_item, container, false));
        	addView(item, viewHolder);
        }
    }
    
    
    /**
     * Holder for the battery layout, which has its own view ids and seven app-icon slots. It does
     * not set mNewFlag, so that field stays null for battery rows.
     */
    class BatteryViewHolder extends ViewHolder {

        LinearLayout mAppLayout;
        ImageView[] mIcons;

        public BatteryViewHolder(View view) {
            super();
            mRoot = view;
            mIcon = (ImageView) view.findViewById(R.id.main_bottom_item_battery_icon);
            mTitle = (TextView) view.findViewById(R.id.main_bottom_item_battery_title);
            mSubtitle = (TextView) view.findViewById(R.id.main_bottom_item_battery_subtitle);
            mAppLayout = (LinearLayout) view
                    .findViewById(R.id.main_bottom_item_battery_app_icon_layout);
            mIcons = new ImageView[]{
                    (ImageView) view.findViewById(R.id.main_bottom_item_battery_app_icon_1),
                    (ImageView) view.findViewById(R.id.main_bottom_item_battery_app_icon_2),
                    (ImageView) view.findViewById(R.id.main_bottom_item_battery_app_icon_3),
                    (ImageView) view.findViewById(R.id.main_bottom_item_battery_app_icon_4),
                    (ImageView) view.findViewById(R.id.main_bottom_item_battery_app_icon_5),
                    (ImageView) view.findViewById(R.id.main_bottom_item_battery_app_icon_6),
                    (ImageView) view.findViewById(R.id.main_bottom_item_battery_app_icon_7)
            };
        }
    }
    
    

    /**
     * Adds the risk flag that decides the alert color and icon of the Wi-Fi subtitle.
     */
    static class WifiItemBean extends ListItemBean {

        boolean mIsAlert = false;

        WifiItemBean(int key, int iconResId, String title, String subtitle, boolean isShowNewFlag) {
            super(key, iconResId, title, subtitle, isShowNewFlag);
        }
    }
    
    static class CpuCoolerItemBean extends ListItemBean {

        int mDropTemperature = 0;

    	CpuCoolerItemBean(int key, int iconResId, String title, String subtitle,
                        boolean isShowNewFlag) {
            super(key, iconResId, title, subtitle, isShowNewFlag);

        }
    }

    static class BatteryItemBean extends ListItemBean {

        List<String> mAppNameList = new ArrayList<>();
        int mBatteryPercent = 100;

        BatteryItemBean(int key, int iconResId, String title, String subtitle,
                        boolean isShowNewFlag) {
            super(key, iconResId, title, subtitle, isShowNewFlag);

        }
    }
    
    

    /**
     * Plain data for one row. mKey identifies the row in the holder map and picks the holder type
     * in resetView, and the other fields are copied into views by addView.
     */
    static class ListItemBean {

        final static int NORMAL_FUNCTION_TITLE_COLOR = R.color.main_bottom_title;
        final static int PRO_FUNCTION_TITLE_COLOR = R.color.main_bottom_title_pro;

        final static int KEY_BATTERY = 0;
        final static int KEY_WIFI = 1;
        final static int KEY_NOTIFY = 2;
        final static int KEY_JUNK = 3;
        final static int KEY_PRO = 4;
        final static int KEY_SAFE_BROWSING = 5;
        final static int KEY_PIRATE = 6;
        final static int KEY_PRIVACY = 7;
        final static int KEY_INTRUDER = 8;
        final static int KEY_CPU = 9;
        final static int KEY_NUMBER_BLOCK = 10;
        static final int KEY_BROWSER = 11;

        final int mKey;
        int mIcon;
        String mTitle;
        String mSubtitle;
        boolean mIsShowNewFlag;
        int mTitleColorRes = NORMAL_FUNCTION_TITLE_COLOR;

        ListItemBean(int key, int iconResId, String title, String subtitle, boolean isShowNewFlag) {
            mKey = key;
            mIcon = iconResId;
            mTitle = title;
            mSubtitle = subtitle;
            mIsShowNewFlag = isShowNewFlag;
        }
    }

    /**
     * Generic row holder. The no-argument constructor lets subclasses bind their own view ids.
     */
    class ViewHolder {

        View mRoot;
        ImageView mIcon;
        TextView mTitle;
        TextView mSubtitle;
        ImageView mNewFlag;

        ViewHolder() {

        }

        public ViewHolder(View view) {
            mRoot = view;
            mIcon = (ImageView) view.findViewById(R.id.main_bottom_item_icon);
            mTitle = (TextView) view.findViewById(R.id.main_bottom_item_title);
            mSubtitle = (TextView) view.findViewById(R.id.main_bottom_item_subtitle);
            mNewFlag = (ImageView) view.findViewById(R.id.main_bottom_item_new_flag);
        }
    }

    public void onBatterySaverBoost() {
    }

    /**
     * Puts the plain subtitle on the CPU row without changing mCpu.mSubtitle. A later
     * updateSubtitle rewrites the row from the bean's recomputed value. mCpu is always created
     * during construction, so the lookup key is available.
     */
    public void onCpuCoolDown() {
        Loger.i("Cpu cooler","inside cpuCooldown");
    	ViewHolder viewHolder = mViewHolderArrayMap.get(mCpu.mKey);
        if (viewHolder!=null) {
            Loger.i("Cpu cooler","inside setString");
            viewHolder.mSubtitle.setText(mContext.getString(R.string.cpu_main_bottom_dropped_cel_normal));
        }
    }

    /**
     * Only flags the state. Pending battery callbacks read it and stop updating icons.
     */
    public void onDestroyView() {
        mIsDestroy = true;
    }

    /**
     * A premium change alters which beans are shown, so the list and every row are rebuilt.
     */
    public void onPremiumStateChanged(boolean isPremium) {
        mIsPremium = isPremium;
        resetDataList();
        resetView();
    }

    /**
     * Refreshes the live beans and then rewrites the subtitles of existing rows. Every bean in
     * mData must have a holder in the map, which holds after resetView has run on the current
     * list; otherwise viewHolder would be null here.
     */
    public void updateSubtitle() {
        initBaseFunctionData();
        for (ListItemBean item : mData) {
            ViewHolder viewHolder = mViewHolderArrayMap.get(item.mKey);
            viewHolder.mSubtitle.setText(item.mSubtitle);
            // Repeats the alert styling of updateWifiView, because the risk flag may have changed
            // since the row was built.
            if (item.mKey == ListItemBean.KEY_WIFI) {
                WifiItemBean wifiItemBean = (WifiItemBean) item;
                viewHolder.mSubtitle.setTextColor(
                        mContext.getResources().getColor(wifiItemBean.mIsAlert ?
                                R.color.main_bottom_alert : R.color.main_bottom_subtitle));

                Drawable drawable =
                        mContext.getResources().getDrawable(R.drawable.main_function_alert);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.mSubtitle.setCompoundDrawables(wifiItemBean.mIsAlert ? drawable : null,
                        null, null, null);
            }
        }
    }

    /**
     * Inflates the battery row and asks for battery data asynchronously. The row is returned at
     * once, and its icons are filled when the listener fires.
     */
    @NonNull private ViewHolder updateBatteryView(ViewGroup container) {
        final BatteryViewHolder viewHolder = new BatteryViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_main_bottom_list_battery_item, container, false));

        BatteryDataManager.getInstance().notifyToReadyData(
                new BatteryDataManager.OnBatteryDataReadyListener() {
                    @Override
                    public void onBatteryDataReady(List<PowerSavingBean> powerSavingBeanList) {
                        // Any listed app replaces the subtitle text with the icon strip.
                        if (!powerSavingBeanList.isEmpty()) {
                            viewHolder.mSubtitle.setVisibility(View.GONE);
                        }
                        final int appSize = powerSavingBeanList.size();
                        // Shows the first min(size, 7) icons and hides the rest. For example, 3
                        // apps leave slots 0 to 2 visible and slots 3 to 6 gone, and 10 apps fill
                        // all seven and ignore the extra three.
                        for (int i = 0; i < viewHolder.mIcons.length; i++) {
                            if (mIsDestroy) {
                                return;
                            }
                            ImageView iconView = viewHolder.mIcons[i];
                            if (i < appSize) {
                                iconView.setVisibility(View.VISIBLE);
                                PowerSavingBean bean = powerSavingBeanList.get(i);
                                IconLoader.getInstance()
                                        .displayImage(bean.getPackageName(), iconView);
                            } else {
                                iconView.setVisibility(View.GONE);
                            }
                        }
                    }
                });

        return viewHolder;
    }

    @NonNull private ViewHolder updateCPUView(ViewGroup container, CpuCoolerItemBean cpuCoolerItemBean) {
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_main_bottom_list_item, container, false));
        // The marker follows the bean flag set in initBaseFunctionData, and a click later hides it
        // in place.
        if (cpuCoolerItemBean.mIsShowNewFlag) {
            viewHolder.mNewFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mNewFlag.setVisibility(View.GONE);
        }
        return viewHolder;
    }
    
    @NonNull private ViewHolder updateWifiView(ViewGroup container, WifiItemBean wifiItemBean) {
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_main_bottom_list_item, container, false));
        viewHolder.mSubtitle.setTextColor(
                mContext.getResources().getColor(wifiItemBean.mIsAlert ?
                        R.color.main_bottom_alert : R.color.main_bottom_subtitle));

        // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set to its
        // minimum size first. Otherwise the icon would not show.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.main_function_alert);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.mSubtitle.setCompoundDrawables(
            wifiItemBean.mIsAlert ? drawable : null, null, null, null);
        return viewHolder;
    }

    @Override
    public void updateTextViews() {
        mData.clear();
        initData();
        resetView();
    }
}
