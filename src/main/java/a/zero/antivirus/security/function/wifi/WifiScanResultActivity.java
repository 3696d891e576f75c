/*
 * Shows the result of a Wi-Fi scan. The caller passes a bit mask of problems under "wifi-problems"
 * and the scanned network's name under "wifi-name". onCreate reads both extras and marks each
 * flagged check row with a risk icon. It then picks a headline for one problem, checked in the
 * order no connection, no internet, no encryption, weak signal, portal, and hides rows that do not
 * fit that case. The activity listens to the shared WifiApManager so the action button's label
 * follows connects and disconnects, and it stops listening in onDestroy.
 */
package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.util.QuickClickGuard;
import a.zero.antivirus.security.util.V;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Implements the connection listener so the button label can change while the result is on screen.
 */
public class WifiScanResultActivity extends BaseActivity implements WifiApManager.WifiConnectionListener {
    private ViewGroup mBgContainer;
    private TextView mIssuesFoundTitle;
    private TextView mIssuesFoundDesc;
    private TextView mButtonActionText;
    private QuickClickGuard mQuickClickGuard;

    /**
     * Bit mask of detected problems: 1 connectivity, 2 portal, 4 internet, 8 security, 16
     * strength, matching the rows set in updateResultImages. It stays 0 when no extra is passed.
     */
    private int mWifiProblems = 0;
    private WifiApManager mWifiApManager = WifiApManager.getInstance();
    /**
     * Name of the network the scan ran against. When it is null, any connected network counts as a
     * different one.
     */
    private String mPreviousWifiName = null;

    private void initToolbar() {
        V.f(this, R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Tests each of the five bits on its own, so several rows can carry the risk icon at once. For
     * example, mask 12 (8|4) marks both the internet and security rows. Rows for unset bits keep
     * whatever image and visibility the layout gives them.
     */
    private void updateResultImages() {
        ViewGroup wifiConnectiveContainer = (ViewGroup) findViewById(R.id.wifi_connective_container);
        ViewGroup wifiPortalContainer = (ViewGroup) findViewById(R.id.wifi_portal_container);
        ViewGroup wifiInternetContainer = (ViewGroup) findViewById(R.id.wifi_internet_container);
        ViewGroup wifiSecurityContainer = (ViewGroup) findViewById(R.id.wifi_security_container);
        ViewGroup wifiStrengthContainer = (ViewGroup) findViewById(R.id.wifi_strength_container);

        ImageView wifiConnectiveImage = (ImageView) findViewById(R.id.wifi_connective_image);
        ImageView wifiPortalImage = (ImageView) findViewById(R.id.wifi_portal_image);
        ImageView wifiInternetImage = (ImageView) findViewById(R.id.wifi_internet_image);
        ImageView wifiSecurityImage = (ImageView) findViewById(R.id.wifi_security_image);
        ImageView wifiStrengthImage = (ImageView) findViewById(R.id.wifi_strength_image);

        if ((mWifiProblems & 1) == 1) {
            wifiConnectiveImage.setImageResource(R.drawable.ic_risk);
            wifiConnectiveContainer.setVisibility(View.VISIBLE);
        }

        if ((mWifiProblems & 2) == 2) {
            wifiPortalImage.setImageResource(R.drawable.ic_risk);
            wifiPortalContainer.setVisibility(View.VISIBLE);
        }

        if ((mWifiProblems & 4) == 4) {
            wifiInternetImage.setImageResource(R.drawable.ic_risk);
            wifiInternetContainer.setVisibility(View.VISIBLE);
        }

        if ((mWifiProblems & 8) == 8) {
            wifiSecurityImage.setImageResource(R.drawable.ic_risk);
            wifiSecurityContainer.setVisibility(View.VISIBLE);
        }

        if ((mWifiProblems & 16) == 16) {
            wifiStrengthImage.setImageResource(R.drawable.ic_risk);
            wifiStrengthContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void connectedToWifi() {
        // Relabels the button only when the network just joined differs from the scanned one, or
        // the scanned name is unknown. Rejoining the same network keeps the current label.
        if (mPreviousWifiName == null || !mPreviousWifiName.equals(mWifiApManager.getWifiName())) {
            mButtonActionText.setText(getString(R.string.wifi_scanning_result_scan_wifi, mWifiApManager.getWifiName()));
        }
    }

    @Override
    public void disconnectedFromWifi() {
        // With no connection, the button invites the user to pick a network, matching the settings
        // branch of the click handler.
        mButtonActionText.setText(getString(R.string.wifi_scanning_result_select_wifi));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_scan_result);

        mBgContainer = (ViewGroup) findViewById(R.id.ll_content);
        mIssuesFoundTitle = (TextView) findViewById(R.id.tv_issues_title);
        mIssuesFoundDesc = (TextView) findViewById(R.id.tv_issues_found);
        mButtonActionText = (TextView) findViewById(R.id.btn_action_text);

        initToolbar();
        // The listener callbacks write mButtonActionText, so that view is looked up before
        // registering.
        WifiApManager.getInstance().addWifiConnectionListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give mask 0 and a null name. With mask 0 no row is marked and no
            // branch below changes the texts, so the layout defaults stay.
            mWifiProblems = intent.getIntExtra("wifi-problems", 0);
            mPreviousWifiName = intent.getStringExtra("wifi-name");
        }

        // Runs before the headline block so that block's GONE calls can override rows this call
        // just made visible.
        updateResultImages();

        ViewGroup wifiPortalContainer = (ViewGroup) findViewById(R.id.wifi_portal_container);
        ViewGroup wifiInternetContainer = (ViewGroup) findViewById(R.id.wifi_internet_container);
        ViewGroup wifiSecurityContainer = (ViewGroup) findViewById(R.id.wifi_security_container);
        ViewGroup wifiStrengthContainer = (ViewGroup) findViewById(R.id.wifi_strength_container);

        // Update texts and container visibility for the first matching problem
        do {
            // The do { } while (false) runs once, and each break skips the lower-priority checks.
            // The priority is not bit order: bit 2 (portal) is checked last. For example, mask 6
            // (2|4) takes the no-internet branch, which keeps the portal and internet rows and
            // hides security and strength.
            if ((mWifiProblems & 1) == 1) {
                mIssuesFoundTitle.setText(getString(R.string.wifi_scanning_result_title_no_wifi));
                mIssuesFoundDesc.setText(getString(R.string.wifi_scanning_result_desc_no_wifi));
                // With no connection every other row is hidden, leaving only the connectivity row.
                wifiSecurityContainer.setVisibility(View.GONE);
                wifiStrengthContainer.setVisibility(View.GONE);
                wifiPortalContainer.setVisibility(View.GONE);
                wifiInternetContainer.setVisibility(View.GONE);
                break;
            }

            if ((mWifiProblems & 4) == 4) {
                mIssuesFoundTitle.setText(getString(R.string.wifi_scanning_result_title_no_internet));
                mIssuesFoundDesc.setText(getString(R.string.wifi_scanning_result_desc_no_internet, mWifiApManager.getWifiName()));
                // Only the no-internet and no-encryption outcomes switch the content to the danger
                // background.
                mBgContainer.setBackgroundResource(R.drawable.bg_danger_common);
                wifiSecurityContainer.setVisibility(View.GONE);
                wifiStrengthContainer.setVisibility(View.GONE);
                break;
            }

            if ((mWifiProblems & 8) == 8) {
                mIssuesFoundTitle.setText(getString(R.string.wifi_scanning_result_title_no_encryption));
                mIssuesFoundDesc.setText(getString(R.string.wifi_scanning_result_desc_no_encryption, mWifiApManager.getWifiName()));
                mBgContainer.setBackgroundResource(R.drawable.bg_danger_common);
                // No encryption keeps the internet and security rows and hides strength and
                // portal.
                wifiStrengthContainer.setVisibility(View.GONE);
                wifiPortalContainer.setVisibility(View.GONE);
                break;
            }

            if ((mWifiProblems & 16) == 16) {
                mIssuesFoundTitle.setText(getString(R.string.wifi_scanning_result_title_bad_signal));
                mIssuesFoundDesc.setText(getString(R.string.wifi_scanning_result_desc_bad_signal));
                // Weak signal hides only the portal row. The other rows keep the visibility
                // updateResultImages gave them.
                wifiPortalContainer.setVisibility(View.GONE);
                break;
            }

            // Reached only when bits 1, 4, 8 and 16 are all clear, so the portal is the sole
            // problem shown.
            if ((mWifiProblems & 2) == 2) {
                mIssuesFoundTitle.setText(getString(R.string.wifi_scanning_result_title_need_portal));
                mIssuesFoundDesc.setText(getString(R.string.wifi_scanning_result_desc_need_portal, mWifiApManager.getWifiName()));
                break;
            }

        } while (false);

        mQuickClickGuard = new QuickClickGuard();
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that QuickClickGuard treats as too quick, so a double tap cannot
                // launch two screens.
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                // Same test as connectedToWifi: the phone is connected and the network differs
                // from the scanned one, or the scanned name is unknown.
                if (mWifiApManager.isWifiConnected()
                        && (mPreviousWifiName == null || !mPreviousWifiName.equals(mWifiApManager.getWifiName()))) {
                    WifiStatistics.wifiResultActionClicked(true);

                    // Connected to a different WiFi than the scanned one, go to scanning activity
                    Intent intent = new Intent(getApplicationContext(), WifiScanActivity.class);
                    startActivity(intent);
                    // Finishing keeps this outdated result out of the back stack once a new scan
                    // starts.
                    finish();
                } else {
                    WifiStatistics.wifiResultActionClicked(false);

                    // Not connected or still on the same WiFi, open the system WiFi settings
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // Resolves the settings intent and launches the first matching activity by
                    // explicit component. If nothing resolves, the tap does nothing.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                    if (list != null && !list.isEmpty()) {
                        ActivityInfo activityInfo = list.get(0).activityInfo;
                        ComponentName componentName = new ComponentName(
                                activityInfo.packageName, activityInfo.name);
                        Intent intent2 = new Intent();
                        intent2.setComponent(componentName);
                        startActivity(intent2);
                    }
                }
            }
        });

        // Always reports true here, whatever the connection state.
        WifiStatistics.resultShowed(true);
    }

    @Override
    protected void onDestroy() {
        // Remove Wi-Fi connection listener
        WifiApManager.getInstance().removeWifiConnectionListener(this);

        super.onDestroy();
    }
}
