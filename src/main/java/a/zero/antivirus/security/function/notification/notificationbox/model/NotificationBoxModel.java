/*
 * Builds and maintains the list of app entries shown on the notification box settings page and
 * keeps it in step with package and setting events. initData reads the intercept apps and the
 * un-canceled notifications from the NotificationBoxManager data manager. It marks which apps have
 * pending notifications, sorts them and puts a system-app entry first before handing the list to
 * the presenter. The constructor registers on the global event bus, so onDestroy must be called to
 * unregister. The main-thread event handlers all edit the same list and then ask the presenter to
 * redraw.
 */
package a.zero.antivirus.security.function.notification.notificationbox.model;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBApp;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationBoxDemoEvent;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationBoxSettingChangeEvent;
import a.zero.antivirus.security.function.notification.notificationbox.presenter.INotificationBoxSettingsPagePresenter;
import a.zero.antivirus.security.util.AppUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationBoxModel implements INotificationBoxModel {

    private Context mContext;
    private INotificationBoxSettingsPagePresenter mPagePresenter;
    /**
     * List handed to the presenter by initView and edited in place by the event handlers; after
     * initData, index 0 holds the system-app entrance.
     */
    private ArrayList<NotificationBoxBean> mDataWrappers = new ArrayList<NotificationBoxBean>();

    public NotificationBoxModel(Context context, INotificationBoxSettingsPagePresenter pagePresenter) {
        mContext = context;
        mPagePresenter = pagePresenter;
        MainApplication.getGlobalEventBus().register(this);
    }

    @Override
    public void initData() {
        List<NBApp> appList = NotificationBoxManager.getInstance(mContext).getDataManager().getInterceptAppList();
        mDataWrappers.clear();
        mDataWrappers = new ArrayList<NotificationBoxBean>();
        List<NBBean> unCanceledNotificationList = NotificationBoxManager.getInstance(mContext).getDataManager().getUnCanceledNotificationList();
        // A null or empty notification list skips the per-app scan, so every entry stays marked as
        // having no notifications.
        boolean hasNotificationList = unCanceledNotificationList != null && unCanceledNotificationList.size() >= 1;
        NotificationBoxBean notificationBoxBean;
        for (NBApp nbApp : appList) {
            notificationBoxBean = new NotificationBoxBean(nbApp);
            notificationBoxBean.setHasNotification(false);
            notificationBoxBean.setAppName(AppUtils.getAppName(mContext, nbApp.getPkgName()));
            if(hasNotificationList) {
                // The labeled block lets the first notification from this package end the inner
                // scan, since one match is enough to set the flag.
                A : {
                    for (NBBean nbBean : unCanceledNotificationList) {
                        if (nbBean.getPkgName().equals(nbApp.getPkgName())) {
                            notificationBoxBean.setHasNotification(true);
                            break A;
                        }
                    }
                }
            }
            mDataWrappers.add(notificationBoxBean);
        }
        // Sorting happens before the entrance entry is added, so the comparator never sees its
        // null NBApp and the entrance stays at index 0.
        Collections.sort(mDataWrappers, new NotificationBoxComparator());

        //系统应用拦截入口
        notificationBoxBean = new NotificationBoxBean(null);
        notificationBoxBean.setIsSysAppEntrance(true);
        mDataWrappers.add(0,notificationBoxBean);

        // initView is called only when at least one intercept app exists; otherwise the list is
        // built but not handed to the page.
        if (null != appList && appList.size() >= 1) {
            mPagePresenter.initView(mDataWrappers);
        }
    }

    /**
     * Scores each side: an intercepted app adds 100000, an app without pending notifications adds
     * 1000, and the alphabetically later name adds 1. Non-intercepted apps therefore come first,
     * then apps with notifications, then by name. Example: bean1 is intercepted, has a
     * notification and is named "B", so it scores 100001. bean2 is not intercepted, has none and
     * is named "A", so it scores 1000. compare returns 1 and bean1 sorts after bean2.
     */
    class NotificationBoxComparator implements Comparator<NotificationBoxBean> {
        /**
         * Scratch scores are reset at the start of every compare call and carry nothing between
         * calls.
         */
        int mLhs = 0;
        int mRhs = 0;
        public int compare(NotificationBoxBean bean1, NotificationBoxBean bean2) {
            mLhs = 0;
            mRhs = 0;
            if(bean1.getNBApp().isIntercept()) mLhs += 100000;
            if(bean2.getNBApp().isIntercept()) mRhs += 100000;
            if(!bean1.isHasNotification()) mLhs += 1000;
            if(!bean2.isHasNotification()) mRhs += 1000;
            int comRes = bean1.getAppName().compareTo(bean2.getAppName());
            if(comRes > 0) {
                mLhs += 1;
            } else if(comRes < 0) {
                mRhs += 1;
            }
            if (mLhs > mRhs) {
                return 1;
            } else if (mLhs == mRhs) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor; without it the global bus keeps
        // delivering events to this model.
        MainApplication.getGlobalEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageAddedEvent event) {
        // A newly installed package gets a fresh NBApp whose intercept flag comes from the stored
        // setting for that package name.
        Boolean isInterceptApp = NotificationBoxManager.getInstance(MainApplication.getAppContext()).getDataManager().isInterceptApp(event.getPackageName());
        NBApp nbApp = new NBApp();
        nbApp.setPkgName(event.getPackageName());
        nbApp.setIntercept(isInterceptApp);
        NotificationBoxBean notificationBoxBean = new NotificationBoxBean(nbApp);
        notificationBoxBean.setAppName(AppUtils.getAppName(mContext, event.getPackageName()));
        // The new entry is appended at the end without re-sorting or a notification check, and the
        // page is told to redraw through onDataChange.
        mDataWrappers.add(notificationBoxBean);
        mPagePresenter.onDataChange();
    }

    @Override
    public void updateBySettingChange() {
        // Reloads nothing; it only asks the presenter to redraw the current list.
        mPagePresenter.onDataChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageRemovedEvent event) {
        // Beans with a null NBApp, such as the entrance entry at index 0, are skipped here.
        if (null != mDataWrappers && mDataWrappers.size() >= 1) {
            // Only the first bean whose package matches is removed, and the page is refreshed only
            // when such a bean was found.
            NotificationBoxBean wrapper = null;
            for (NotificationBoxBean dataWrapper : mDataWrappers) {
                if (dataWrapper.getNBApp() != null && dataWrapper.getNBApp().getPkgName().equals(event.getPackageName())) {
                    wrapper = dataWrapper;
                    break;
                }
            }
            if (null != wrapper) {
                mDataWrappers.remove(wrapper);
                mPagePresenter.onDataChange();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationBoxSettingChangeEvent event) {
        // Events for the system-app entry are ignored here; only a per-app setting change
        // refreshes the page.
        if (!event.isSysApp()) {
            //真实的针对某应用的通知拦截设置
            updateBySettingChange();
            statisticsSwitch(event.isIntercept().isIntercept());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationBoxDemoEvent event) {
        // Flips the intercept flag of every app-backed entry, skipping the entrance with its null
        // NBApp. It then saves all flipped apps in one insertOrUpdateInterceptApps call before
        // refreshing.
        ArrayList<NBApp> appList = new ArrayList<NBApp>();
        for (NotificationBoxBean notificationBoxBean : mDataWrappers) {
            if (notificationBoxBean.getNBApp() == null) continue;
            notificationBoxBean.getNBApp().setIntercept(!notificationBoxBean.getNBApp().isIntercept());
            appList.add(notificationBoxBean.getNBApp());
        }
        NotificationBoxManager.getInstance(MainApplication.getAppContext()).getDataManager().insertOrUpdateInterceptApps(appList);
        updateBySettingChange();
    }

    private void statisticsSwitch(boolean isChecked) {

    }
}
