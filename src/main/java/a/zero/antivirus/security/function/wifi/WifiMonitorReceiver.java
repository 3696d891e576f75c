/*
 * Reacts to Wi-Fi network state broadcasts by checking a newly connected network once against the
 * user's Wi-Fi settings. On connect, when either setting is on and the network is not yet recorded
 * as scanned, it gets the security level from WifiApManager, may show a secure or insecure
 * notification, and posts a problem-state event. On disconnect it clears the Wi-Fi notification
 * and posts a cleared state.
 */
package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.WifiProblemStateChangeEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if(networkInfo != null) {

                NetworkInfo.State wifiState = networkInfo.getState();

                if (wifiState == NetworkInfo.State.CONNECTED) {
                    // Uses the shared WifiApManager singleton's WifiManager. With no connection
                    // info, the broadcast is ignored.
                    WifiInfo wifiInfo = WifiApManager.getInstance().mWifiManager.getConnectionInfo();
                    if (wifiInfo == null) {
                        return;
                    }

                    // The first setting gates the secure-network notification and the second gates
                    // the insecure-network one; either being on is enough to run the check.
                    boolean wifiScanEnable = LauncherModel.getInstance().getSecuritySettingManager().getWifiStrange();
                    boolean wifiProtect = LauncherModel.getInstance().getSecuritySettingManager().getWifiRisk();

                    String wifiSsid = WifiApManager.getInstance().getWifiSSID();

                    // The scanned record is keyed by the raw SSID, quotes included, plus the
                    // network id.
                    if ((wifiScanEnable || wifiProtect) && !LauncherModel.getInstance().getDataProvider().isWifiScanned(wifiSsid, wifiInfo.getNetworkId())) {
                        int cipherType = WifiApManager.getInstance().getWifiCipherType();
                        // Only an open network or no Wi-Fi counts as insecure, so WEP, PSK and EAP
                        // networks all count as secure here.
                        boolean secure = !(cipherType == WifiApManager.SECURITY_NONE || cipherType == WifiApManager.SECURITY_NO_WIFI);

                        if (!secure)
                        {
                            // Insecure networks are never recorded as scanned, so this check and
                            // notification repeat on every connect to them.
                            if (wifiProtect)
                            {
                                WifiApManager.getInstance().showWifiNotification(WifiApManager.getInstance().getWifiName(), false);
                            }

                            MainApplication.getGlobalEventBus().post(new WifiProblemStateChangeEvent(true));

                        } else
                        {
                            if (wifiScanEnable)
                            {
                                // The network is recorded only when the scan setting is on, so
                                // with that setting off a secure network is checked again on each
                                // connect.
                                LauncherModel.getInstance().getDataProvider().insertScannedWifi(wifiSsid, wifiInfo.getNetworkId(), true);
                                WifiApManager.getInstance().showWifiNotification(WifiApManager.getInstance().getWifiName(), true);
                            }
                            MainApplication.getGlobalEventBus().post(new WifiProblemStateChangeEvent(true));

                        }
                    }
                } else if (wifiState == NetworkInfo.State.DISCONNECTED) {
                    // Cancels both the shown notification and any pending 20-second clear timer.
                    WifiApManager.getInstance().clearWifiNotification();
                    MainApplication.getGlobalEventBus().post(new WifiProblemStateChangeEvent(false));
                }
            }

        }
    }
}
