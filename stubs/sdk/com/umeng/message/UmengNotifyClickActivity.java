// Stand-in for the UMeng push SDK's UmengNotifyClickActivity (com.umeng.message), which no public
// registry serves. An Activity that hands a system-channel push message to onMessage(Intent): the
// message comes as the intent's "body" extra, when the activity is started or brought back with it.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {
    private static final String EXTRA_BODY = "body";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    /** Posted, so the subclass finishes its own onCreate/onNewIntent first. */
    private void deliver(final Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_BODY)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onMessage(intent);
                }
            }
        });
    }

    /** A push message arrived with this intent. */
    public void onMessage(Intent intent) {
    }
}
