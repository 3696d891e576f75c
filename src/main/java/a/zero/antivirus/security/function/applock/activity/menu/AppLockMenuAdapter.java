/*
 * Supplies the two app-lock menu entries, settings and intruder, as TextView rows, each paired
 * with an id resource that getItemId hands back so a click can be told apart. Titles are read from
 * string resources when the entries are built, and notifyLanguageChange builds them again.
 */
package a.zero.antivirus.security.function.applock.activity.menu;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppLockMenuAdapter extends BaseAdapter{
	/**
	 * Entries in display order; a position here is the row position the dialog uses for views and
	 * clicks.
	 */
	private List<AppLockMenuItem> mMenu = new ArrayList<AppLockMenuItem>(10);
	private Context mContext;
	private class ViewHolder {
		public TextView mTextView;
	}
	
	public AppLockMenuAdapter(Context context) {
		mContext = context;
		init();
	}
	
	private void init() {
		mMenu.add(new AppLockMenuItem(R.id.applock_menu_seting, mContext.getResources().getString(R.string.common_settings)));
		mMenu.add(new AppLockMenuItem(R.id.applock_menu_intruder, mContext.getResources().getString(R.string.applock_setting_intruder)));
	}
	
	private class AppLockMenuItem {
		public int mMenuId;
		public String mMenuTitle;
		
		public AppLockMenuItem(int id, String title) {
			mMenuId = id;
			mMenuTitle = title;
		}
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
		// Returns the menu id resource, not the position, e.g. R.id.applock_menu_intruder for
		// position 1.
		return mMenu.get(position).mMenuId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_menu_item, parent, false);
			vh = new ViewHolder();
			// The inflated layout's root is cast straight to TextView, so main_menu_item must have
			// a TextView as its root.
			vh.mTextView = (TextView) convertView;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.mTextView.setText(mMenu.get(position).mMenuTitle);
		return convertView;
	}
	
	public void notifyLanguageChange() {
		// Clearing first keeps the list at two entries instead of appending duplicates when the
		// titles are read again.
		mMenu.clear();
		init();
	}
}
