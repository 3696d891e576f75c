/*
 * Shows an app-lock ad and reacts to ad clicks through the global event bus. The constructor sets
 * the content view, runs initViews and registers the click subscriber. setAd swaps in a new ad,
 * and onDestroy releases the ad and unregisters. The click handler does nothing until an ad has
 * been set.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.function.applock.AppLockAdManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.unbingad.AdClickEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockAdLayout extends ViewHolder {

    private Context mContext;
    private ImageView mAdIconView;
    private TextView mAdTitleView;
    private ImageView mAdCoverView;
    private TextView mAdDetailView;
    private TextView mInstallButton;
    private IAdWrapper mAd;

    public AppLockAdLayout(Context context, View contentView) {
        mContext = context;
        setContentView(contentView);
        initViews();
        // Registration happens here, so every instance must reach onDestroy; otherwise the bus
        // keeps holding the subscriber and, through it, this holder.
        MainApplication.getGlobalEventBus().register(mOnAdClickEvent);
    }

    private void initViews() {
    }

    /**
     * 点击应用锁广告时销毁广告并关闭锁屏
     */
    private final IOnEventMainThreadSubscriber<AdClickEvent> mOnAdClickEvent = new IOnEventMainThreadSubscriber<AdClickEvent>() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        @Override
        public void onEventMainThread(AdClickEvent event) {
            Loger.d("local_ad", "applock ad click");

            // Clicks that arrive before setAd has stored an ad are logged and then dropped.
            if (mAd == null) {
                return;
            }

            // Only click events whose id is ENTRANCE_APPLOCK destroy the ad and dismiss the locker; every other
            // id is ignored here.
            if (event.id == AdEntry.ENTRANCE_APPLOCK) {
                AppLockAdManager.getInstance().destroyAd();
                LockerServiceManager.getInstance().dismissLocker();
            }
        }
    };

    public void setAd(IAdWrapper ad) {
        // The previous ad is released before the new one is stored, so setAd can be called again
        // safely. updateViews runs after the assignment, so it sees the new ad.
        destroyAd();
        mAd = ad;
        updateViews();
    }

    private void updateViews() {
    }

    private void destroyAd() {
    }

    public void onDestroy() {
        destroyAd();
        // This undoes the register call in the constructor; the subscriber field is final, so the
        // same object is removed.
        MainApplication.getGlobalEventBus().unregister(mOnAdClickEvent);
    }

    private void statisticsAdClick(int behavior) {
    }
}
