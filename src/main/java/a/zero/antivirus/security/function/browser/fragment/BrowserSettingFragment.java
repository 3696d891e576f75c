/*
 * Browser settings screen, showing the current search engine and offering a change dialog and a
 * feedback page. The engine label is read from a stored integer on creation and read again
 * whenever the change dialog closes, so it follows what the dialog saved.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.browser.view.ChangeSearchEngineDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BrowserSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Label for the current search engine, set only by setSearchEngineId.
     */
    private TextView mSearchEngineId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_browser_setting,container,false);
        mSearchEngineId = (TextView) root.findViewById(R.id.search_engine_id);

        ((TextView) root.findViewById(R.id.common_title_main_text)).setText(getString(R.string.browser_main_menu_setting));
        root.findViewById(R.id.common_title_back_and_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.findViewById(R.id.search_engine_btn).setOnClickListener(this);
        root.findViewById(R.id.fragment_browser_setting_feedback_btn).setOnClickListener(this);
        setSearchEngineId();
        // The shared title bar is recoloured here with fixed ARGB values, and a blue back icon is
        // set for this screen.
        root.findViewById(R.id.common_title_panel_background_color).setBackgroundColor(0xff282d44);
        ((TextView) root.findViewById(R.id.common_title_main_text)).setTextColor(0xff5998e4);
        ((ImageView) root.findViewById(R.id.common_title_back_btn)).setImageResource(R.drawable.common_title_back_blue);

        updateTextView(root,R.id.fragment_browser_setting_search_engine_title,R.string.browser_setting_change_search_engine);
        updateTextView(root, R.id.fragment_browser_setting_feedback_text, R.string.menu_feedback);
        return root;

    }

    @Override
    protected boolean onBackPressed() {
        this.finish();
        return true;
    }

    private void setSearchEngineId() {
        // Stored codes 0 to 3 select one of four engine labels; a missing value reads as 0.
        int searchEngineId = LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_browser_search_engine",0);
        switch (searchEngineId){
            case 0:{
               mSearchEngineId.setText(R.string.browser_search_engine_baidu_str);
                break;
            }
            case 1:{
                mSearchEngineId.setText(R.string.browser_search_engine_sougou_str);
                break;
            }
            case 2:{
                mSearchEngineId.setText(R.string.browser_search_engine_360_str);
                break;
            }
            case 3:{
                mSearchEngineId.setText(R.string.browser_search_engine_google_str);
                break;
            }
            // Any unknown code shows the same label as code 0, so a bad stored value still shows a
            // label.
            default:{
                mSearchEngineId.setText(R.string.browser_search_engine_baidu_str);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_engine_btn:{
                Dialog dialog = new ChangeSearchEngineDialog(getActivity());
                // Dismissal covers both confirm and cancel, so the label is read again in either
                // case.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setSearchEngineId();
                    }
                });
                dialog.show();
                break;
            }
            case R.id.fragment_browser_setting_feedback_btn:{
                // Feedback opens with no arguments, through the same fragment manager as the other
                // browser screens.
                startFragment(BrowserFeedbackFragment.class,null);
                break;
            }
        }
    }
}
