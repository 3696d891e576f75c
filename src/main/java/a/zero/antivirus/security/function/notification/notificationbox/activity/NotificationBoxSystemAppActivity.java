/*
 * Lists the system apps whose notifications can be intercepted, each with an intercept switch.
 * onCreate builds the data before the list view, because the adapter is given mData when it is
 * created. initListData marks each app that still has an uncanceled notification, then sorts the
 * list. The activity is registered on the global event bus from onCreate until onDestroy and
 * refreshes the rows when a switch on the system-app list changes.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxAdapter;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBApp;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationBoxSettingChangeEvent;
import a.zero.antivirus.security.util.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统应用拦截设置界面
 */
public class NotificationBoxSystemAppActivity extends BaseActivity {

    private ListView mListView;
    private NotificationBoxAdapter mAdapter;
    private CommonTitle mCommonTitle;
    private Context mContext;
    /**
     * The adapter receives this same list instance through updateData, so both work on the same
     * beans.
     */
    private List<NotificationBoxBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_box_system_app);
        mContext = this;
        initTitle();
        initListData();
        initListView();
        MainApplication.getGlobalEventBus().register(this);
    }

    /**
     * The title's back arrow uses the same path as the system back key.
     */
    private void handleBack() {
        onBackPressed();
    }

    private void initListData() {
        List<NBApp> systemAppList = NotificationBoxManager.getInstance(mContext).getDataManager()
                .getIntercepSystemAppList();
        ArrayList<NBBean> nbBeenList = (ArrayList<NBBean>) NotificationBoxManager.getInstance(mContext)
                .getDataManager().getUnCanceledNotificationList();
        boolean isNotificationListEmpty = false;
        // A null list and an empty list are treated the same way: no app is marked as having a
        // notification.
        if (nbBeenList == null || nbBeenList.size() < 1) { // 可能是空 因此需要完全判空
            isNotificationListEmpty = true;
        }
        // Each app is matched against the whole notification list by package name. The first match
        // sets the flag and stops the scan.
        for (NBApp app : systemAppList) {
            NotificationBoxBean bean = new NotificationBoxBean(app);
            bean.setHasNotification(false); // 默认为没有通知
            bean.setAppName(AppUtils.getAppName(mContext, app.getPkgName()));
            if (!isNotificationListEmpty) {
                for (NBBean nbBean : nbBeenList) {
                    if (nbBean.getPkgName().equals(app.getPkgName())) {
                        bean.setHasNotification(true); // 如果在nbBeanList中能找到 则肯定有对应的未取消的通知
                        break;
                    }
                }
            }
            mData.add(bean);
        }
        Collections.sort(mData, new NotificationBoxComparator());
    }

    /**
     * Builds a score for each side: 100000 if interception is off, plus 1000 if there is no
     * notification, plus 1 for the side whose name sorts later. The lower score goes first.
     * Example: lhs is off, has a notification and is named "B", so it scores 100000+0+1. rhs is
     * on, has no notification and is named "A", so it scores 0+1000. lhs therefore sorts after
     * rhs.
     */
    class NotificationBoxComparator implements Comparator<NotificationBoxBean> {
        int mLhs = 0;
        int mRhs = 0;

        @Override
        public int compare(NotificationBoxBean lhsIn, NotificationBoxBean rhsIn) {
            // The score fields are reset on each call, so one comparison never carries into the
            // next.
            mLhs = 0;
            mRhs = 0;
            if (lhsIn.getNBApp().isIntercept() == false) {
                mLhs = 100000; // 数字越大 顺序越靠后
            }
            if (rhsIn.getNBApp().isIntercept() == false) {
                mRhs = 100000;
            }
            if (lhsIn.isHasNotification() == false) { // 优先级2
                mLhs = mLhs + 1000;
            }
            if (rhsIn.isHasNotification() == false) {
                mRhs = mRhs + 1000;
            }
            // Names are compared with String.compareTo, so the order is by character code and is
            // case-sensitive. The result is 0 only when the intercept state, the notification flag
            // and the name all tie.
            int enCompare = lhsIn.getAppName().compareTo(rhsIn.getAppName());
            if (enCompare > 0) {
                mLhs += 1; // 优先级3
            } else if (enCompare < 0) {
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

    private void initListView() {
        mListView = (ListView) findViewById(R.id.lv_notification_system_app_list);
        mAdapter = new NotificationBoxAdapter(mContext, true);
        mAdapter.updateData(mData);
        mListView.setAdapter(mAdapter);
        // mData is already fully built by initListData, so this first notify shows the final
        // sorted rows.
        mAdapter.notifyDataSetChanged();
    }

    private void initTitle() {
        mCommonTitle = (CommonTitle) findViewById(R.id.ly_notification_box_system_app_title);
        mCommonTitle.setTitleName(R.string.notification_box_sys_app);
        mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {

            @Override
            public void onBackClick() {
                handleBack();
            }
        });
    }

    private void statisticsSwitch(NBApp nbApp) {
        nbApp.isIntercept();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the adapter from the shared IconLoader that it bound to in its constructor.
        mAdapter.onDestroy();
        MainApplication.getGlobalEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationBoxSettingChangeEvent event) {
        // Only events raised from the system-app list refresh this screen. The rows reread each
        // bean's NBApp, but the list is not sorted again.
        if (event.isSysApp()) {
            mAdapter.notifyDataSetChanged();
            statisticsSwitch(event.isIntercept()); // 统计

        }
    }

}
