/*
 * Shows the crash text passed in the launching intent's "Crash" string extra in one TextView; when
 * that extra is missing or empty, the view keeps its layout default.
 */
package a.zero.antivirus.security.debug;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class CrashDetailActivity extends BaseActivity {

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_detail);
        mTextView = (TextView) findViewById(R.id.activity_crash_detail_tv);
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // as empty.
        String data = getIntent().getStringExtra("Crash");
        if (!TextUtils.isEmpty(data)) {
            mTextView.setText(data);
        }
    }

}
