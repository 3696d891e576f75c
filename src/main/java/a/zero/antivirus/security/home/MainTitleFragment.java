/*
 * Inflates the home title bar and sends clicks on its settings and feedback buttons to this
 * fragment. It adjusts the bar's top margin through ColorStatusBarUtil and fills the title through
 * updateTextViews. updateTextViews is public so the host can refresh the title again later.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.menu.activity.MenuFeedbackActivity;
import a.zero.antivirus.security.function.menu.activity.SecurityMenuSettingActivity;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen's title bar: the app's name, and the buttons to settings and feedback.
 */
public class MainTitleFragment extends Fragment implements View.OnClickListener {

    private TextView mTitle;
    private View mSetting;
    private View mFeedback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_title, container, false);
        mTitle = (TextView) root.findViewById(R.id.main_title_name);
        mSetting = root.findViewById(R.id.main_title_setting);
        mFeedback = root.findViewById(R.id.main_title_feedback);
        mSetting.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        ColorStatusBarUtil.appendStatusBarTopMargin(root.findViewById(R.id.main_title_bar));
        updateTextViews();
        return root;
    }

    /**
     * onCreateView must run first, because this writes to the inflated title view.
     */
    public void updateTextViews() {
        mTitle.setText(R.string.app_name);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity with the stored fields; clicks on any other view are
        // ignored.
        if (v == mSetting) {
            startActivity(new Intent(getActivity(), SecurityMenuSettingActivity.class));
        } else if (v == mFeedback) {
            startActivity(MenuFeedbackActivity.newIntent(getActivity()));
        }
    }
}
