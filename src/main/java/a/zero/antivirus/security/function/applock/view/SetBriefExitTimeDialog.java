/*
 * Shows a list dialog of seven brief-exit durations plus a cancel entry, and stores the tapped
 * choice as an integer type through AppLockerSettingManager's ignore-password time setting. The
 * constructor fills mStringList with display labels, then wires a click listener that maps the row
 * position to a type and dismisses. Finally it binds TimeListAdapter, which reads the same list
 * for its row count and row text.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog to set app locker's brief time for exit
 */
public class SetBriefExitTimeDialog extends BaseDialog {

	/**
	 * Row labels in display order. A row's index is the position the click listener switches on,
	 * so reordering these entries means changing that switch as well.
	 */
	private List<String> mStringList = new ArrayList<String>();
	private ListView mListView;

	public SetBriefExitTimeDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.dialog_app_lock_set_brief_exit_time);
		mListView = (ListView) findViewById(R.id.set_brief_exit_time_list);

		String s_seconds = getString(R.string.app_lock_setting_brief_eixt_seconds);
		String s_minutes = getString(R.string.app_lock_setting_brief_eixt_minutes);

		// An int plus the localized unit string concatenates into one label, with 15 followed
		// directly by the seconds suffix. The suffix must carry any spacing it needs.
		mStringList.add(15 + s_seconds);
		mStringList.add(30 + s_seconds);
		mStringList.add(1 + s_minutes);
		mStringList.add(3 + s_minutes);
		mStringList.add(5 + s_minutes);
		mStringList.add(10 + s_minutes);
		mStringList.add(30 + s_minutes);
		mStringList.add(getString(R.string.common_cancel));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 6 store type position + 1; for example row 3, the three-minute
				// label, stores 4. Position 7, the cancel row, stores 0. Any other position stores
				// nothing but still dismisses the dialog.
				switch (position) {
				case 0:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(1); // 15s
					break;
				case 1:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(2); // 30s
					break;
				case 2:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(3); // 1m
					break;
				case 3:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(4); // 3m
					break;
				case 4:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(5); // 5m
					break;
				case 5:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(6); // 10m
					break;
				case 6:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(7); // 30m
					break;
				case 7:
					AppLockerSettingManager.getInstance().setIgnorePasswordTimeType(0); // cancel
					break;
				}
				dismiss();
			}

		});

		// Set after the list is filled, since the adapter's count and text read mStringList
		// directly.
		mListView.setAdapter(new TimeListAdapter(getContext()));
		setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	class TimeListAdapter extends BaseAdapter {

		LayoutInflater mLayoutInflater;

		public TimeListAdapter(Context context) {
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mStringList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and not attached (attachToRoot false); the parent only
			// supplies layout params. The row layout must contain the brief_eixt_time text view.
			View result = mLayoutInflater.inflate(R.layout.dialog_app_lock_set_brief_exit_time_item, parent, false);
			TextView textView = (TextView) result.findViewById(R.id.brief_eixt_time);
			textView.setText(mStringList.get(position));
			return result;
		}
	}

}
