/*
 * Mediates between the notification box settings page and its model. The constructor creates the
 * model, which registers itself on the global event bus, so onDestroy must be called to release
 * it. Data flows from the model through initView and onDataChange to the page. The page's actions
 * come back through clickTitleExtraBtn and initByEntrance.
 */
package a.zero.antivirus.security.function.notification.notificationbox.presenter;

import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.activity.BaseNotificationBoxActivity;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxBean;
import a.zero.antivirus.security.function.notification.notificationbox.model.INotificationBoxModel;
import a.zero.antivirus.security.function.notification.notificationbox.model.NotificationBoxModel;
import a.zero.antivirus.security.function.notification.notificationbox.view.INotificationBoxSettingsPage;
import a.zero.antivirus.security.util.AppUtils;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class NotificationBoxSettingsPagePresenter implements INotificationBoxSettingsPagePresenter {

    private Context mContext;
    private INotificationBoxSettingsPage mSettingsPage;
    private INotificationBoxModel mBoxModel;

    public NotificationBoxSettingsPagePresenter(Context context, INotificationBoxSettingsPage settingsPage) {
        mContext = context;
        mSettingsPage = settingsPage;
        mBoxModel = new NotificationBoxModel(mContext, this);
    }

    @Override
    public void initData() {
        mBoxModel.initData();
    }

    @Override
    public void initView(List<NotificationBoxBean> boxBeanList) {
        mSettingsPage.initView(boxBeanList);
    }

    @Override
    public void onDataChange() {
        mSettingsPage.onDataChange();
    }

    @Override
    public void onDestroy() {
        mBoxModel.onDestroy();
    }

    @Override
    public boolean isInWork() {
        // The feature counts as working only when it is switched on and the notification
        // permission check passes. If either fails, clickTitleExtraBtn reports the function as not
        // enabled instead of opening the activity.
        return NotificationBoxManager.getInstance(mContext).isFunctionEnable()
                && AppUtils.checkNotificationPermission();
    }

    @Override
    public void clickTitleExtraBtn() {
        if (isInWork()) {
            mContext.startActivity(BaseNotificationBoxActivity.getEnterIntent(mContext, 1));
        } else {
            mSettingsPage.notifyFunctionNotEnable();
        }
    }

    @Override
    public void initByEntrance(Intent intent) {
        int from;
        // A null intent is treated like a missing extra and gives 0.
        if (null != intent) {
            from = intent.getIntExtra("key_entrance", 0);
        } else {
            from = 0;
        }
        // 0 means the entrance is unknown
        if(from != 0) {
            // An entrance value of 2 disables the extra button and any other nonzero value enables
            // it, while 0 leaves the button's state unchanged.
            if (from == 2) {
                mSettingsPage.setExtraBtnEnable(false);
            } else {
                mSettingsPage.setExtraBtnEnable(true);
            }
        }
    }
}
