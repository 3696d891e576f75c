/*
 * Adapter for a list of notification box entries, where each row carries an icon, an app name and
 * an intercept switch. It binds to the IconLoader singleton in its constructor, and the owner must
 * call onDestroy to unbind it. A row whose bean is the system-app entrance is drawn differently:
 * it has no icon, a bold name aligned to the left, an arrow in place of the switch, and a tap
 * opens NotificationBoxSystemAppActivity. An ordinary row's switch flips its NBApp's intercept
 * state, saves it, posts a NotificationBoxSettingChangeEvent and shows a toast.
 */
package a.zero.antivirus.security.function.notification.notificationbox.bean;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.notification.notificationbox.CommonStyleItemWithIconNameSwitch;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.activity.NotificationBoxSystemAppActivity;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationBoxSettingChangeEvent;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class NotificationBoxAdapter extends BaseAdapter {
    private Context mContext;
    private List<NotificationBoxBean> mData = new ArrayList<>(); // 默认显示的数据列表
    /**
     * This flag is passed into every NotificationBoxSettingChangeEvent so that listeners can tell
     * which list the change came from.
     */
    private boolean mFlagIsSysAppList = false; // 标志位存放当前的拦截设置界面是不是系统应用二级界面

    public NotificationBoxAdapter(Context context, boolean flagIsSysAppList) {
        IconLoader.ensureInitSingleton(context);
        IconLoader.getInstance().bindServicer(this);
        mContext = context;
        mFlagIsSysAppList = flagIsSysAppList;
    }

    public void onDestroy() {
        IconLoader.getInstance().unbindServicer(this); // 在调用方的onDestroy中调用
    }

    /**
     * Stores the given list itself rather than a copy. The caller must call notifyDataSetChanged
     * afterwards.
     */
    public void updateData(List<NotificationBoxBean> data) {
        mData = data;
    }

    private void startSysAppActivity() {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, NotificationBoxSystemAppActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public NotificationBoxBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are just positions, so they change whenever the list order changes.
        return position;
    }

    /**
     * 显示item中的图标和名称 并设置开关状态
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotificationBoxBean bean = getItem(position);
        View itemLayout;
        if (convertView == null) {
            itemLayout = LayoutInflater.from(mContext).inflate(
                    R.layout.common_item_with_icon_name_swicth, parent, false);
        } else {
            // An entrance row has its icon hidden, its name moved and bolded and its switch image
            // replaced, and the ordinary branch does not undo any of this. Such a recycled view is
            // therefore never reused; a fresh row is inflated instead.
            if (((CommonStyleItemWithIconNameSwitch) convertView).isSysApp()) { // 判断系统应用的二级界面
                itemLayout = LayoutInflater.from(mContext).inflate(
                        R.layout.common_item_with_icon_name_swicth, parent, false);
            } else {
                itemLayout = convertView;
            }

        }
        if (bean.isSysAppEntrance()) {
            // 系统应用二级界面的入口 类似于拦截设置界面 特殊化处理
            CommonStyleItemWithIconNameSwitch commonStyleItem = ((CommonStyleItemWithIconNameSwitch) itemLayout);
            commonStyleItem.setIsSysApp(true);
            commonStyleItem.getIcon().setVisibility(View.GONE);
            // 名称与图标左边沿在一条线上 处理
            TextView name = commonStyleItem.getName();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The 16dp left margin places the name where the icon's left edge would be on other
            // rows.
            layoutParams.leftMargin = ToolUtil.dp2px(16, mContext);
            name.setLayoutParams(layoutParams);
            name.setText(mContext.getString(R.string.notification_box_sys_app));
            name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            commonStyleItem.getSwitch().setImageResource(R.drawable.ic_notification_box_next);
            commonStyleItem.setSwitchClicker(new CommonStyleItemWithIconNameSwitch.OnSwitchClick() {

                @Override
                public void onSwitchClick() {
                    startSysAppActivity(); // 开关位置也响应点击事件 开启系统应用二级界面
                }
            });
            itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            commonStyleItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startSysAppActivity(); // 点击整个item 开启系统应用二级界面
                }
            });
        } else {
            // Icons are loaded by package name through the shared loader bound in the constructor.
            IconLoader.getInstance().displayImage(
                    bean.getNBApp().getPkgName(), ((CommonStyleItemWithIconNameSwitch) itemLayout)
                            .getIcon());
            ((CommonStyleItemWithIconNameSwitch) itemLayout).setItemName(bean.getAppName());
            ((CommonStyleItemWithIconNameSwitch) itemLayout).setSwitch(bean.getNBApp()
                    .isIntercept());

            ((CommonStyleItemWithIconNameSwitch) itemLayout)
                    .setSwitchClicker(new CommonStyleItemWithIconNameSwitch.OnSwitchClick() {

                        @Override
                        public void onSwitchClick() {
                            // The NBApp object is changed in place, so every list that shares this
                            // bean sees the new state when it is next redrawn.
                            bean.getNBApp().setIntercept(!bean.getNBApp().isIntercept());
                            // 持久化存储切换结果
                            NotificationBoxManager.getInstance(mContext).getDataManager()
                                    .insertOrUpdateInterceptApp(bean.getNBApp());
                            MainApplication.getGlobalEventBus().post(
                                    new NotificationBoxSettingChangeEvent(bean.getNBApp(),
                                            mFlagIsSysAppList));
                            // The message is chosen from the new state: after turning interception
                            // on, the "notification off" string is shown, formatted with the app
                            // name.
                            int id = bean.getNBApp().isIntercept() ? R.string.notification_box_app_notification_off
                                    : R.string.notification_box_app_notification_on;

                            Toast.makeText(mContext, mContext.getString(id, bean.getAppName()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        return itemLayout;
    }
}
