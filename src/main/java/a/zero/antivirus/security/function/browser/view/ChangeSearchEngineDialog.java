/*
 * Dialog that lists the icons in mEngineImgs and saves the tapped row's position as the chosen
 * engine. The adapter builds one row per array entry. The click listener commits that position
 * under the preference key and closes the dialog. The dialog also cancels on an outside touch.
 */
package a.zero.antivirus.security.function.browser.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ChangeSearchEngineDialog extends BaseDialog {

    private ListView mListView;
    /**
     * Row order defines the stored value: tapping the first row saves 0 and the fourth saves 3.
     * Reordering the array changes what values already saved mean.
     */
    private int[] mEngineImgs = new int[] {
            R.drawable.search_engine_b, R.drawable.img_search_sougou, R.drawable.img_search_360, R.drawable.search_engine_g
    };
    public ChangeSearchEngineDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_change_search_engine);
        mListView = (ListView) findViewById(R.id.search_engine_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Loger.d("kvan", "set engine :" + position);
                // The raw list position is stored, so code reading this key must use the same
                // order as mEngineImgs.
                LauncherModel.getInstance().getSharedPreferencesManager().commitInt("key_browser_search_engine", position);
                dismiss();
            }
        });
        mListView.setAdapter(new TimeListAdapter(getContext()));
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
        setSize(-1, -2);
        setCanceledOnTouchOutside(true);

        ((TextView)findViewById(R.id.dialog_change_search_engine_title)).setText(R.string.browser_setting_search_dialog_title);
    }

    /**
     * Rows are built from position alone; getItem and getItemId return fixed values that the click
     * listener does not use.
     */
    class TimeListAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public TimeListAdapter(Context context) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mEngineImgs.length;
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
            // convertView is not used, so every call inflates a new row.
            View inflate = mLayoutInflater.inflate(R.layout.dialog_change_search_engine_dialog_item, parent, false);
            ImageView img = (ImageView) inflate.findViewById(R.id.search_engine_icon);
            img.setImageResource(mEngineImgs[position]);

            return inflate;
        }
    }


}
