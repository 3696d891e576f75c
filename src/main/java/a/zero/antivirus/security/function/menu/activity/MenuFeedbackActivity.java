/*
 * Lets the user write feedback, pick its category and hand it to an email app. An optional banner
 * lets the user report a forced or tricked install. init looks up the views, slides the banner in
 * unless a saved preference says it was already handled, and opens the keyboard on the text box.
 * The title's submit button passes the trimmed text and the shown category label to sendFeedBack.
 * sendFeedBack maps the label to an English type, appends device details and starts a mailto
 * intent. A popup under the category row switches between the suggestion and problem labels.
 */
package a.zero.antivirus.security.function.menu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.util.DevicesUtils;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MenuFeedbackActivity extends BaseActivity {
    /**
     * Recipient placed in the mailto URI built by sendFeedBack.
     */
    public static final String FEEDBACK_EMAIL = "contact@mailbox.example";

    private CommonTitle mTitle;
    private EditText mContainer;
    private TextView mSuggestion;
    private TextView mProblem;
    private TextView mSelect;
    private TextView mNotice;
    private ImageView mArrow;
    private LinearLayout mMenuCommon;

    /**
     * Set by each send from DevicesUtils.getFeedbackDeviceInfo and appended to the mail body. It
     * holds only the latest value.
     */
    private String mDevinfo;

    /**
     * Container that slides to reveal or hide the force-install banner. Its Y position is set only
     * after layout, once the title height is known.
     */
    private View mCommentRootView;
    private View mForceInstallBanner;
    private TextView mForceInstallDesc;
    private TextView mForceInstallSendBtn;
    private TextView mForceInstallCloseBtn;


    /**
     * Builds an explicit intent for this activity; the caller is expected to start it.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MenuFeedbackActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_feedback);
        init();
    }

    /**
     * Called once from onCreate after the layout is set. The views are looked up here before any
     * listener that uses them can fire.
     */
    private void init() {
        mTitle = (CommonTitle) findViewById(R.id.activity_feedback_title);
        mTitle.setTitleName(R.string.title_feedback_setting);
        mTitle.setExtraBtn(R.drawable.submit_setting_feedback);
        mTitle.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        // Empty text after trimming only shows a toast, so whitespace-only feedback is never sent.
        mTitle.setOnExtraListener(new CommonTitle.OnExtraListener() {
            @Override
            public void onExtraClick() {
                String content = mContainer.getText().toString().trim();
                String select = mSelect.getText().toString();
                if (content.equals("")) {
                    Toast.makeText(MenuFeedbackActivity.this, getString(R.string.no_contain_setting_feedback), Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedBack(content, select);
                    // sendFeedBack clears the box at its end, even when no email app is found, so
                    // the activity closes then. With no network it returns early and keeps the
                    // text, so the activity stays open for a retry.
                    if (mContainer.length() == 0) {
                        finish();
                    }
                }
            }
        });

        mCommentRootView = findViewById(R.id.comment_root);
        mContainer = (EditText) findViewById(R.id.container_setting_feedback);
        mSelect = (TextView) findViewById(R.id.setting_feedback_menu_select);
        mNotice = (TextView) findViewById(R.id.notice_setting_feedback);
        mArrow = (ImageView) findViewById(R.id.menu_imageview);
        mMenuCommon = (LinearLayout) findViewById(R.id.setting_feedback_menu);

        mForceInstallBanner = findViewById(R.id.force_install_banner);
        mForceInstallDesc = (TextView) findViewById(R.id.force_install_desc);
        mForceInstallSendBtn = (TextView) findViewById(R.id.force_install_btn);
        mForceInstallCloseBtn = (TextView) findViewById(R.id.force_install_close_btn);

        mForceInstallDesc.setText(getString(R.string.force_install_desc_format, getString(R.string.app_name)));

        mSelect.setText(R.string.activity_setting_feedback_common);
        // Refreshes DrawUtil's density data before the dip2px and sWidthPixels values used below.
        DrawUtil.resetDensity(this);

        // Posted so it runs after layout, when mTitle.getHeight() is real. The container starts
        // 132dp above the title's bottom edge, hiding the banner. It animates down to the title's
        // bottom only if the banner has not been handled before.
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                // 滑动初始位置
                mCommentRootView.setY(-DrawUtil.dip2px(132) + mTitle.getHeight());

                // 如果没有点击过才需要设置动画
                if (!LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("has_click_force_install_btn", false)) {
                    mCommentRootView.animate().y(mTitle.getHeight()).setDuration(500).start();
                }
            }
        });

        // Slides the container back to its hidden offset and saves the preference, so the banner
        // stays hidden on later visits.
        mForceInstallCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentRootView.animate().y(-DrawUtil.dip2px(132) + mTitle.getHeight()).setDuration(300).start();
                LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("has_click_force_install_btn", true);
            }
        });

        // Sends nothing by itself. With a network it swaps in the sent description and slides it
        // in from the screen's left edge. It hides the send button, turns close into OK and
        // selects the force-install category, so the next submit is typed as a forced
        // installation.
        mForceInstallSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkOK(getApplicationContext())) {
                    showToast(R.string.checknet_setting_feedback);
                } else {
                    mForceInstallDesc.setText(getString(R.string.force_install_sent_desc));
                    TranslateAnimation translateAnimation = new TranslateAnimation(-DrawUtil.sWidthPixels, 0, 0, 0);
                    translateAnimation.setDuration(300);
                    mForceInstallDesc.startAnimation(translateAnimation);
                    mForceInstallSendBtn.setVisibility(View.GONE);
                    mForceInstallCloseBtn.setText(getString(R.string.common_ok));
                    // sendFeedBack matches this label to the "Forced/Tricked Installation" type.
                    mSelect.setText(getString(R.string.activity_setting_feedback_forceinstall));
                    LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("has_click_force_install_btn", true);
                }
            }
        });

        // Resets the label to the common category before showing the popup. The popup then offers
        // only suggestion and problem.
        mMenuCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelect.setText(getResources().getString(R.string.activity_setting_feedback_common));
                // Copies the arrow's drawing cache into a new bitmap, then rotates that copy 180
                // degrees. Drawing cache is turned off again once the rotated image is set. The
                // popup's touch interceptor and item clicks restore the original arrow drawable.
                mArrow.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(mArrow
                        .getDrawingCache());
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                mArrow.setImageBitmap(bitmap);
                mArrow.setDrawingCacheEnabled(false);
                showPopupWindow(view);
            }
        });

        mContainer.setHint(R.string.container_hint_setting_feedback);
        // 键盘弹出
        final Timer timer = new Timer();
        mContainer.setFocusable(true);
        mContainer.setFocusableInTouchMode(true);
        mContainer.requestFocus();
        // Runs 100 ms later on the Timer's own thread, after focus was requested above, to ask the
        // input method to show the keyboard for the text box.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContainer
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mContainer, 0);
            }
        }, 100);

        mNotice.setText(R.string.notice_setting_feedback);
    }

    /**
     * Exits early without clearing the text if the network check fails.
     */
    private void sendFeedBack(String feedBack, String typeStr) {
        // 网络是否已通
        if (!NetworkUtil.isNetworkOK(getApplicationContext())) {
            showToast(R.string.checknet_setting_feedback);
            return;
        }

        // Stays empty when the label matches none of the four strings, which gives the subject
        // "Feedback, ".
        String feedbackType = "";

        if (getResources().getString(R.string.activity_setting_feedback_common).equals(typeStr)) {
            feedbackType = "Common";
        } else if (getResources().getString(R.string.activity_setting_feedback_suggestion).equals(
                typeStr)) {
            feedbackType = "Suggestion";
        } else if (getResources().getString(R.string.activity_setting_feedback_problem).equals(
                typeStr)) {
            feedbackType = "Problem";
        } else if (getResources().getString(R.string.activity_setting_feedback_forceinstall).equals(
                typeStr)) {
            feedbackType = "Forced/Tricked Installation";
        }

        mDevinfo = DevicesUtils.getFeedbackDeviceInfo(this, feedbackType);

        // Body layout: the user's text, a blank line, the feedback_content string, then the device
        // info on the next line.
        String body = feedBack + "\n\n" + getString(R.string.feedback_content) + "\n" + mDevinfo;

        String subject = "Feedback, " + feedbackType;

        // Starts as SEND with a mail MIME type. The action is then switched to SENDTO, and setData
        // replaces the type set here, so the intent resolves by the mailto URI. NEW_TASK lets it
        // start from any context.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        email.putExtra(android.content.Intent.EXTRA_TEXT, body);
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        Uri mailUri = Uri.parse("mailto:" + FEEDBACK_EMAIL);
        email.setAction(Intent.ACTION_SENDTO);
        email.setData(mailUri);
        // Any exception from startActivity, including no matching mail app, becomes a toast. The
        // method still goes on to clear the text.
        try {

            this.startActivity(email);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(
                    R.string.activity_setting_feedback_no_email),
                    Toast.LENGTH_SHORT).show();
        }

        // Clearing the box tells the submit listener to finish the activity.
        mContainer.setText(null);
    }

    /**
     * A second route to send feedback. It builds one explicit SEND intent per installed mail-like
     * activity and offers them in a chooser. Unlike sendFeedBack it has no force-install mapping,
     * so that label gives an empty type here.
     */
    private void sendFeedBack1(String feedBack, String typeStr) {
        // 网络是否已通
        if (!NetworkUtil.isNetworkOK(getApplicationContext())) {
            showToast(R.string.checknet_setting_feedback);
            return;
        }

        String feedbackType = "";

        if (getResources().getString(R.string.activity_setting_feedback_common).equals(typeStr)) {
            feedbackType = "Common";
        } else if (getResources().getString(R.string.activity_setting_feedback_suggestion).equals(
                typeStr)) {
            feedbackType = "Suggestion";
        } else if (getResources().getString(R.string.activity_setting_feedback_problem).equals(
                typeStr)) {
            feedbackType = "Problem";
        }

        mDevinfo = DevicesUtils.getFeedbackDeviceInfo(this, feedbackType);

        String body = feedBack + "\n\n" + getString(R.string.feedback_content) + "\n" + mDevinfo;

        String subject = "Feedback, " + feedbackType;

        String addr[] = {"support@helpdesk.example"};

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // Lists every activity that accepts a SEND with a mail MIME type. Each match is filtered
        // by name below.
        List resInfo = this.getPackageManager().queryIntentActivities(intent, 0);

        List intentList = new ArrayList();

        if (!resInfo.isEmpty()) {
            for (Iterator i = resInfo.iterator(); i.hasNext(); ) {
                ResolveInfo info = (ResolveInfo) i.next();
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("message/rfc822");

                ActivityInfo activityInfo = info.activityInfo;

                // Keeps an activity only if "mail" or "outlook" appears in its package or class
                // name. One compose activity whose class name contains both checked strings is
                // skipped.
                if (activityInfo.packageName.contains("mail") ||
                        activityInfo.name.contains("mail") ||
                        activityInfo.packageName.contains("outlook") ||
                        activityInfo.name.contains("outlook")) {
                    if (activityInfo.name.contains("qqmail") &&
                            activityInfo.name.contains("LaunchComposeMail")) {
                        continue;
                    }

                    targeted.putExtra(Intent.EXTRA_EMAIL, addr);
                    targeted.putExtra(Intent.EXTRA_SUBJECT, subject);
                    targeted.putExtra(Intent.EXTRA_TEXT, body);
                    targeted.setPackage(activityInfo.packageName);
                    // Pins the copy to exactly this activity, with the recipient, subject and body
                    // attached.
                    targeted.setClassName(activityInfo.packageName, activityInfo.name);
                    intentList.add(targeted);
                }

            }
        }

        if (!intentList.isEmpty()) {
            // The first targeted intent becomes the chooser's main entry and is removed from the
            // list. The rest go in EXTRA_INITIAL_INTENTS, so every kept app appears once.
            Intent chooserIntent = Intent.createChooser(
                    (Intent) intentList.remove(0), "Feedback by");
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intentList
                        .toArray(new Parcelable[]{}));
            }
            try {
                this.startActivity(chooserIntent);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(
                        R.string.activity_setting_feedback_no_email),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Shown when no installed activity passed the name filter.
            Toast.makeText(this, getResources().getString(
                    R.string.activity_setting_feedback_no_email),
                    Toast.LENGTH_SHORT).show();
        }

        // Cleared here too, except on the no-network early return.
        mContainer.setText(null);
    }

    /**
     * Inflates a fresh menu on each call and rebinds mSuggestion and mProblem to its two rows.
     */
    private void showPopupWindow(final View view) {
        // 设置PopupWindow展示的布局
        LayoutInflater layoutInflater = getLayoutInflater();
        View outerView1 = layoutInflater.inflate(
                R.layout.activity_setting_feedback_menu, null);
        mSuggestion = (TextView) outerView1.findViewById(R.id.setting_feedback_suggestion);
        mProblem = (TextView) outerView1.findViewById(R.id.setting_feedback_problem);

        mSuggestion.setText(R.string.activity_setting_feedback_suggestion);
        mProblem.setText(R.string.activity_setting_feedback_problem);

        // Width is the category row's width minus 2 px. Focusable is true, so the popup takes
        // input focus while shown.
        final PopupWindow popupWindow = new PopupWindow(outerView1,
                mMenuCommon.getWidth() - 2, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Restores the down arrow on any touch. Returning false lets the popup still handle the
        // touch and dismiss.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mArrow.setImageDrawable(getResources().getDrawable(
                        R.drawable.arrow_07));
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦击后，前面的事件不能执行dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.white));

        // Anchored under the tapped row, offset 1 px right and 5 px up.
        popupWindow.showAsDropDown(view, 1, -5);
        // Each row copies its own label into mSelect, restores the arrow and closes the popup.
        // Only these two labels, the common label and the force-install label reach sendFeedBack's
        // type mapping.
        mSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelect.setText(mSuggestion.getText().toString());
                mArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_07));
                popupWindow.dismiss();
            }
        });

        mProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelect.setText(mProblem.getText().toString());
                mArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_07));
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Short toast for a string resource id.
     */
    private void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }
}
