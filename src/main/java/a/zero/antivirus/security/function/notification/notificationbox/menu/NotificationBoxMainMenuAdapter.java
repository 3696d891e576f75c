/*
 * Backs a one-entry menu whose single item, with id R.id.notification_box_setting, shows either
 * the turn-on or the turn-off text for the notification box. setStatus picks the string and
 * rebuilds the list, and notifyLanguageChange rebuilds it from the current resources so the title
 * follows the current locale.
 */
package a.zero.antivirus.security.function.notification.notificationbox.menu;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationBoxMainMenuAdapter extends BaseAdapter {

    private List<NotificationBoxMainMenuAdapter.AppLockMenuItem> mMenu;
    private Context mContext;
    /**
     * Starts as the turn-on text and is changed only by setStatus.
     */
    private int mStringRes = R.string.notification_box_turn_on;

    public NotificationBoxMainMenuAdapter(Context context) {
        mMenu = new ArrayList<AppLockMenuItem>(10);
        mContext = context;
        init();
    }

    @Override
    public int getCount() {
        return mMenu.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the view id given in init, and click handlers receive it.
        return mMenu.get(position).mMenuId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_menu_item, parent, false);
            viewHolder = new ViewHolder();
            // The root of main_menu_item is itself the TextView, so it is cached in the holder and
            // recycled views skip the cast.
            viewHolder.mTextView = (TextView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTextView.setText(mMenu.get(position).mMenuTitle);

        return convertView;
    }

    /**
     * Appends rather than replaces, so mMenu must be cleared first, as notifyLanguageChange does,
     * or the entry is listed twice.
     */
    public void init() {
        String title = mContext.getResources().getString(mStringRes);
        mMenu.add(new AppLockMenuItem(R.id.notification_box_setting, title));
    }

    public void notifyLanguageChange() {
        mMenu.clear();
        init();
    }

    public void setStatus(boolean isOpen) {
        if (isOpen) {
            mStringRes = R.string.notification_box_turn_off;
        } else {
            mStringRes = R.string.notification_box_turn_on;
        }
        // No notifyDataSetChanged here; the dialog rebuilds its own views after this call.
        notifyLanguageChange();
    }

    private class AppLockMenuItem {
        public int mMenuId;
        public String mMenuTitle;

        public AppLockMenuItem(int menuId, String menuTitle) {
            mMenuId = menuId;
            mMenuTitle = menuTitle;
        }
    }

    private class ViewHolder {
        public TextView mTextView;
    }

}
