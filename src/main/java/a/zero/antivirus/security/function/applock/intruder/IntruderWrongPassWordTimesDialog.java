/*
 * Dialog listing four wrong-password counts, 2 through 5, and saving the tapped one through
 * setTimesToShotIntruder. The constructor builds the labels, sets the click handler that maps a
 * row position to a count, and attaches TimeListAdapter, which draws one row per label. Selecting
 * a row writes the count and dismisses the dialog.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IntruderWrongPassWordTimesDialog extends BaseDialog {
	private ListView mListView;
	private List<String> mStringList = new ArrayList<String>();

	public IntruderWrongPassWordTimesDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.dialog_app_lock_set_brief_exit_time);
		mListView = (ListView) findViewById(R.id.set_brief_exit_time_list);

        String TIMES_TWICE = activity.getResources().getString(R.string.app_lock_setting_intruder_twice);
        String TIMES = activity.getResources().getString(R.string.app_lock_setting_intruder_times);

		// The order must match the switch in onItemClick: row 0 is twice, and rows 1 to 3 are 3, 4
		// and 5 times.
		mStringList.add(TIMES_TWICE);
		mStringList.add("3 "+ TIMES);
		mStringList.add("4 "+ TIMES);
		mStringList.add("5 "+ TIMES);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int TIMES = 3;
                // Each position maps to position plus two, e.g. row 1 gives 3. The default also
                // gives 2 and is only reached if a position outside 0 to 3 arrives.
                switch (position) {
                    case 0: {
                         TIMES = 2;
                        break;
                    }
                    case 1: {
                         TIMES = 3;
                        break;
                    }
                    case 2: {
                         TIMES = 4;
                        break;
                    }
                    case 3: {
                         TIMES = 5;
                        break;
                    }
                    default: {
                         TIMES = 2;
                        break;
                    }
                }
                AppLockerSettingManager.getInstance().setTimesToShotIntruder(TIMES);
				dismiss();
			}
		});

		mListView.setAdapter(new TimeListAdapter(getContext()));
		// Full width and content height; a tap outside closes the dialog without changing the
		// setting.
		setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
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

		/**
		 * Inflates a fresh row on every call and fills its text from mStringList at the same
		 * position the click handler maps.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mLayoutInflater.inflate(R.layout.dialog_app_lock_set_brief_exit_time_item, parent, false);
			TextView tipTime = (TextView) view.findViewById(R.id.brief_eixt_time);
			tipTime.setText(mStringList.get(position));
			return view;
		}
	}
}
