/*
 * Shows one VirusBean as an overlay window: the view inflates the dialog_virus layout as its child
 * and adds itself directly to the WindowManager. Callers set the bean and the remove listener,
 * then call showPopupWindow, which attaches the content, adds the window and fills in icon, app
 * name, virus name and summary. The close button, the back key, uninstall and the ignore menu all
 * end in hidePopupWindow, which takes the window down and tells the listener. mIsShown stops a
 * second show from adding the window twice.
 */
package a.zero.antivirus.security.function.virusmonitor.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.result.AppWhiteListUtil;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.function.virusmonitor.VirusMonitorManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <br>功能描述:通过WindowManager展示的病毒信息浮窗
 */
public class VirusFloatView extends FrameLayout implements View.OnClickListener {

    private static final String LOG_TAG = "VirusFloatView";
    /**
     * Looked up from the application context on the first show and kept for hiding.
     */
    private WindowManager mWindowManager = null;
    /**
     * Built once on the first show and reused afterwards. A TYPE_TOAST fallback written into it
     * stays for later shows of this instance.
     */
    private WindowManager.LayoutParams mParams;
    private boolean mIsShown = false;
    /**
     * Dialog content inflated once in initView, attached to this view on show and detached on
     * hide.
     */
    private View mView;
    private VirusBean mInfo;
    private IViewRemoveListener mListener;

    interface IViewRemoveListener {
        void onRemoved();
    }

    /**
     * Every constructor inflates the content and wires the click listeners, so mView is set from
     * construction on.
     */
    public VirusFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VirusFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VirusFloatView(Context context) {
        super(context);
        initView();
    }

    /**
     * Prefixes each entry with '-' and ends it with a line break, so {"a","b"} gives two lines
     * "-a" and "-b". A null or empty array gives an empty string, which setVirusSummary treats as
     * no summary.
     */
    private String formatSummary(String[] summary) {
        StringBuilder builder = new StringBuilder();
        if (summary != null) {
            for (String result : summary) {
                builder.append("-");
                builder.append(result);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Joins package name, virus name and formatted summary with '#', or returns an empty string
     * when no bean is set.
     */
    private String generateVirusInfo() {
        if (mInfo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mInfo.mPackageName);
        builder.append("#");
        builder.append(mInfo.mVirusName);
        builder.append("#");
        builder.append(formatSummary(mInfo.mSummary));
        return builder.toString();
    }

    private void initView() {
        Context context = getContext();
        mView = View.inflate(context, R.layout.dialog_virus, null);
        mView.findViewById(R.id.tv_dialog_virus_close).setOnClickListener(this);
        mView.findViewById(R.id.tv_dialog_virus_uninstall).setOnClickListener(this);
        mView.findViewById(R.id.iv_more).setOnClickListener(this);
    }

    private void setApkName() {
        if (mView != null && mInfo != null) {
            // Falls back to the package name when the app name is null or empty.
            if (TextUtils.isEmpty(mInfo.mAppName)) {
                ((TextView) mView.findViewById(R.id.tv_apk_name)).setText(mInfo.mPackageName);
            } else {
                ((TextView) mView.findViewById(R.id.tv_apk_name)).setText(mInfo.mAppName);
            }
        }
    }

    private void setIcon() {
        if (mView != null && mInfo != null) {
            Context context = getContext();
            Drawable drawable = AppUtils.getIconByPkgname(context, mInfo.mPackageName);
            // The default APK icon is used when no icon is found for the package.
            if (drawable == null) {
                drawable = getResources().getDrawable(R.drawable.ic_apk_default);
            }
            ((ImageView) mView.findViewById(R.id.iv_virus_apk_icon)).setImageDrawable(drawable);
        }
    }

    private void setVirusName() {
        if (mView != null && mInfo != null) {
            // Without a virus name, the name label is hidden and the summary title and summary
            // swap colours compared with the named case. In the named case, the name is shown in
            // parentheses.
            if (TextUtils.isEmpty(mInfo.mVirusName)) {
                ((TextView) mView.findViewById(R.id.tv_virus_summary_title))
                        .setTextColor(getContext().getResources().getColor(R.color.apk_monitor_dialog_name));
                ((TextView) mView.findViewById(R.id.tv_virus_summary))
                        .setTextColor(getContext().getResources().getColor(R.color.apk_monitor_dialog_virus));
                mView.findViewById(R.id.tv_virus_name).setVisibility(View.GONE);
            } else {
                ((TextView) mView.findViewById(R.id.tv_virus_summary_title))
                        .setTextColor(getContext().getResources().getColor(R.color.apk_monitor_dialog_virus));
                ((TextView) mView.findViewById(R.id.tv_virus_summary))
                        .setTextColor(getContext().getResources().getColor(R.color.apk_monitor_dialog_name));
                ((TextView) mView.findViewById(R.id.tv_virus_name)).setText("(" + mInfo.mVirusName + ")");
            }
        }
    }

    private void setVirusSummary() {
        if (mView != null && mInfo != null) {
            String str = formatSummary(mInfo.mSummary);
            // With no summary lines, the title and summary are hidden and the advice block is
            // shown in their place.
            if (TextUtils.isEmpty(str)) {
                mView.findViewById(R.id.tv_virus_summary_title).setVisibility(View.GONE);
                mView.findViewById(R.id.tv_virus_summary).setVisibility(View.GONE);
                mView.findViewById(R.id.ll_virus_advice).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.ll_virus_advice).setVisibility(View.GONE);
                ((TextView) mView.findViewById(R.id.tv_virus_summary)).setText(str);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key closes the window, and returning true consumes it. The
        // key press and all other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            hidePopupWindow();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void hidePopupWindow() {
        // The content is detached before the window is removed so that a later show can add it to
        // this view again. The listener is told last, after mIsShown is cleared.
        removeView(mView);
        mWindowManager.removeView(this);
        mIsShown = false;
        if (mListener != null) {
            mListener.onRemoved();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_virus_close: {
                hidePopupWindow();
            }
            break;
            case R.id.tv_dialog_virus_uninstall: {
                // ACTION_DELETE with a package: URI asks the system to uninstall that app. The
                // window closes right away without waiting for the outcome.
                Uri uri = Uri.parse("package:" + mInfo.mPackageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
                getContext().startActivity(uninstallIntent);
                hidePopupWindow();
            }
            break;
            case R.id.iv_more: {
                // The menu's only entry whitelists the app and clears its notification before
                // closing the window; with no bean set, it just closes the window.
                final VirusDialogMenu menu = new VirusDialogMenu(getContext());
                menu.setListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInfo != null) {
                            AppWhiteListUtil.addAppInWhiteList(getContext(), mInfo);
                            VirusMonitorManager.getInstance().clearNotification(mInfo.mPackageName);
                        }
                        hidePopupWindow();
                    }
                });
                menu.show(mView.findViewById(R.id.iv_more));
            }
            break;
        }
    }

    public void setRemovedListener(IViewRemoveListener listener) {
        mListener = listener;
    }

    public void setVirusInfo(VirusBean info) {
        mInfo = info;
    }

    public void showPopupWindow() {
        if (mIsShown) {
            return;
        }
        Context appContext = getContext().getApplicationContext();
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams();
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, while
            // older releases use TYPE_SYSTEM_ALERT.
            mParams.type = Machine.HAS_OREO 
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY 
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // FLAG_NOT_FOCUSABLE is not set, so the window can take key focus and dispatchKeyEvent
            // receives the back key.
            mParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            mParams.format = PixelFormat.TRANSLUCENT;
            // Ninety percent of the screen width, for example 972 px on a display 1080 px wide.
            mParams.width = (int) (appContext.getResources().getDisplayMetrics().widthPixels * 0.90);
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.gravity = Gravity.CENTER;
        }
        // The content is attached before the window is added, and the text and icon fields are
        // filled only after the add returns.
        VirusFloatView.this.addView(mView);
        try {
            mWindowManager.addView(this, mParams);
        } catch (SecurityException e) {
            // 没有悬浮窗权限时改用TYPE_TOAST
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            mWindowManager.addView(this, mParams);
        }
        mIsShown = true;
        setIcon();
        setApkName();
        setVirusName();
        setVirusSummary();
    }
}
