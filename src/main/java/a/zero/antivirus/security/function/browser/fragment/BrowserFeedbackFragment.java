/*
 * Runs a feedback screen where the user types text, picks a category from a drop-down popup, and
 * sends both to an email app together with a device summary. init wires the title bar's back and
 * submit buttons, the category menu and a delayed soft keyboard. showPopupWindow writes the chosen
 * category's label into mSelect. On submit, sendFeedBack reads that label back to choose the
 * subject tag and recipients, so mSelect's text is the state shared between the menu and the send
 * path. sendFeedBack1 builds a chooser limited to mail-like apps instead of a single mailto
 * intent.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.util.DevicesUtils;
import a.zero.antivirus.security.util.NetworkUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every view field is assigned in init or showPopupWindow, so no listener or helper here can run
 * before onCreateView has called init.
 */
public class BrowserFeedbackFragment extends BaseFragment {

    private CommonTitle mTitle;
    private View mCommentRootView;
    private EditText mContainer;
    /**
     * Shows the selected category's display text, and sendFeedBack compares it with the same
     * string resources to pick the category, so the menu labels and those resources must stay
     * identical.
     */
    private TextView mSelect;
    private TextView mNotice;
    private ImageView mArrow;

    private TextView mSuggestion;
    private TextView mProblem;
    private TextView mForceInstall;

    private LinearLayout mMenuCommon;
    /**
     * Rebuilt on every send from the category tag, so it only ever holds the summary from the most
     * recent attempt.
     */
    private String mDevinfo;


    /**
     * Called once from onCreateView with the freshly inflated layout; the listeners it installs
     * read fields assigned further down in this method.
     */
    @SuppressWarnings("deprecation")
    private void init(View root) {
        mTitle = (CommonTitle) root.findViewById(R.id.fragment_feedback_title);
        mTitle.setTitleName(R.string.title_feedback_setting);
        mTitle.setExtraBtn(R.drawable.submit_setting_feedback);
        mTitle.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClick() {
                // Hides the keyboard before back() so it does not stay up over the previous
                // screen; the window token comes from the focused view, which can be absent.
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                back();
            }
        });
        mTitle.setOnExtraListener(new CommonTitle.OnExtraListener() {
            @Override
            public void onExtraClick() {
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // triggers the first toast.
                String feedbackText = mContainer.getText().toString().trim();
                String feedbackType = mSelect.getText().toString();
                if (feedbackText.equals("")) {
                    Toast.makeText(getContext(), getString(R.string.no_contain_setting_feedback), Toast.LENGTH_SHORT).show();
                } else if (!NetworkUtil.isNetworkOK(getContext())) {
                    showToast(R.string.checknet_setting_feedback);
                } else {
                    sendFeedBack(feedbackText, feedbackType);
                    // Leaves the screen right after the handoff; without a network the screen
                    // stays open with the typed text.
                    back();
                }
            }
        });

        mCommentRootView = root.findViewById(R.id.fragment_feedback_comment_root);
        mContainer = (EditText) root.findViewById(R.id.fragment_feedback_text);
        mSelect = (TextView) root.findViewById(R.id.fragment_feedback__menu_select);
        mNotice = (TextView) root.findViewById(R.id.fragment_feedback_tips);
        mArrow = (ImageView) root.findViewById(R.id.fragment_feedback_menu_icon);
        mMenuCommon = (LinearLayout) root.findViewById(R.id.fragment_feedback_menu);
        // Common is the default category until the popup changes it.
        mSelect.setText(R.string.activity_setting_feedback_common);
        mMenuCommon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each menu tap resets the label to Common before the popup opens, so dismissing
                // the popup without a choice leaves Common selected.
                mSelect.setText(getResources().getString(R.string.activity_setting_feedback_common));

                // Flip the arrow icon upside down while the menu is open
                mArrow.setDrawingCacheEnabled(true);
                // The cache bitmap is copied because disabling the drawing cache below releases
                // it; the rotated copy is then set as the arrow image.
                Bitmap src = Bitmap.createBitmap(mArrow.getDrawingCache());
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                Bitmap bt = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                mArrow.setImageBitmap(bt);
                mArrow.setDrawingCacheEnabled(false);

                showPopupWindow(view);
            }
        });
        mContainer.setHint(R.string.container_hint_setting_feedback);
        // The keyboard request runs 100 ms later on a Timer thread, which gives the newly inflated
        // EditText time to be attached to a window and hold the focus requested just above.
        Timer timer = new Timer();
        mContainer.setFocusable(true);
        mContainer.setFocusableInTouchMode(true);
        mContainer.requestFocus();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mContainer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mContainer, 0);
            }
        };
        timer.schedule(task, 100);
        mNotice.setText(R.string.notice_setting_feedback);

    }

    /**
     * Maps the category label to an English tag, builds the body as typed text, a resource header
     * and the device summary, and hands it to an email app through a mailto intent. For example,
     * choosing the forced-install label gives the subject "Feedback, Forced/Tricked Installation"
     * and two recipients.
     */
    private void sendFeedBack(String feedbackText, String type) {
        boolean isCheckNetOK = NetworkUtil.isNetworkOK(getContext());
        if (!isCheckNetOK) {
            showToast(R.string.checknet_setting_feedback);
            return;
        }
        // Stays empty when the label matches none of the four resources, which gives the subject
        // "Feedback, ".
        String typeStr = "";
        String address = "support@company.example";
        if (getResources().getString(R.string.activity_setting_feedback_common).equals(type)) {
            typeStr = "Common";
        } else if (getResources().getString(R.string.activity_setting_feedback_suggestion).equals(type)) {
            typeStr = "Suggestion";
        } else if (getResources().getString(R.string.activity_setting_feedback_problem).equals(type)) {
            typeStr = "Problem";
        } else if (getResources().getString(R.string.activity_setting_feedback_forceinstall).equals(type)) {
            typeStr = "Forced/Tricked Installation";
            // Both recipients go into one mailto URI, separated by a semicolon.
            address = "support@company.example;abuse@company.example";
        }

        mDevinfo = DevicesUtils.getFeedbackDeviceInfo(getContext(), typeStr);
        String content = feedbackText + "\n\n" + getString(R.string.feedback_content) + "\n" + mDevinfo;

        String subject = "Feedback, " + typeStr;
        // The intent starts as ACTION_SEND with a message/rfc822 type, but setData below clears
        // the type and the action is switched to ACTION_SENDTO, so in the end it resolves through
        // the mailto scheme.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        // NEW_TASK lets the mail app open in its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_TEXT, content);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);

        Uri uri = Uri.parse("mailto:" + address);
        i.setAction(Intent.ACTION_SENDTO);
        i.setData(uri);

        // startActivity throws when no app handles mailto; the catch turns that into a toast, and
        // the caller still leaves the screen afterwards.
        try {
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getContext(), getResources().getString(R.string.activity_setting_feedback_no_email), Toast.LENGTH_SHORT).show();
        }

        // The text is cleared whether or not a mail app was found.
        mContainer.setText(null);
    }

    /**
     * Queries every activity that accepts an rfc822 ACTION_SEND, keeps those whose package or
     * class name contains certain mail-related substrings, and builds one explicit intent per
     * match with the recipient in EXTRA_EMAIL. Only three categories are mapped here, so the
     * forced-install label leaves the tag empty.
     */
    private void sendFeedBack1(String feedbackText, String type) {
        boolean isCheckNetOK = NetworkUtil.isNetworkOK(getContext());
        if (!isCheckNetOK) {
            showToast(R.string.checknet_setting_feedback);
            return;
        }
        String typeStr = "";
        if (getResources().getString(R.string.activity_setting_feedback_common).equals(type)) {
            typeStr = "Common";
        } else if (getResources().getString(R.string.activity_setting_feedback_suggestion).equals(type)) {
            typeStr = "Suggestion";
        } else if (getResources().getString(R.string.activity_setting_feedback_problem).equals(type)) {
            typeStr = "Problem";
        }

        mDevinfo = DevicesUtils.getFeedbackDeviceInfo(getContext(), typeStr);
        String content = feedbackText + "\n\n" + getString(R.string.feedback_content) + "\n" + mDevinfo;


        String subject = "Feedback, " + typeStr;
        String to[] = {"support@company.example"};

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        // The query intent carries only the type and no extras, so a match depends on the MIME
        // type alone.
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        ArrayList<Intent> emailIntents = new ArrayList<Intent>();
        if (!matches.isEmpty()) {
            for (ResolveInfo info : matches) {
                Intent intentEmail = new Intent(Intent.ACTION_SEND);
                intentEmail.setType("message/rfc822");

                ActivityInfo actInfo = info.activityInfo;
                // Keep only mail apps, except QQ Mail's compose launcher
                if ((actInfo.packageName.contains("mail") ||
                        actInfo.name.contains("mail") ||
                        actInfo.packageName.contains("outlook") ||
                        actInfo.name.contains("outlook")) &&
                        !(actInfo.name.contains("qqmail")
                                && actInfo.name.contains("LaunchComposeMail"))) {
                    intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL, to);
                    intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, content);
                    intentEmail.setPackage(actInfo.packageName);

                    intentEmail.setClassName(actInfo.packageName, actInfo.name);
                    emailIntents.add(intentEmail);
                }

            }
            if (!emailIntents.isEmpty()) {
                // The first kept intent becomes the chooser's target and the rest go in as initial
                // intents; with three matches the chooser lists one target plus two extras.
                Intent chooser = Intent.createChooser(emailIntents.remove(0), "Feedback by");
                if (chooser != null) {
                    Parcelable[] parcelables = emailIntents.toArray(new Parcelable[0]);
                    // Add the rest of the intents
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, parcelables);
                }
                try {
                    startActivity(chooser);
                } catch (Exception e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.activity_setting_feedback_no_email), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Matching activities were found, but none passed the name filter.
                Toast.makeText(getContext(), getResources().getString(R.string.activity_setting_feedback_no_email), Toast.LENGTH_SHORT).show();
            }
        } else {
            // No activity accepts the rfc822 type at all.
            Toast.makeText(getContext(), getResources().getString(R.string.activity_setting_feedback_no_email), Toast.LENGTH_SHORT).show();
        }
        mContainer.setText(null);
    }


    /**
     * Inflates a fresh menu view on each open and reassigns the three item fields, so the item
     * listeners always refer to the popup that is currently shown.
     */
    @SuppressWarnings("deprecation")
    private void showPopupWindow(View view) {
        View childView = getActivity().getLayoutInflater().inflate(R.layout.activity_setting_feedback_menu, null);
        mSuggestion = (TextView) childView.findViewById(R.id.setting_feedback_suggestion);
        mProblem = (TextView) childView.findViewById(R.id.setting_feedback_problem);
        mForceInstall = (TextView) childView.findViewById(R.id.setting_feedback_forceinstall);
        mSuggestion.setText(R.string.activity_setting_feedback_suggestion);
        mProblem.setText(R.string.activity_setting_feedback_problem);
        mForceInstall.setText(R.string.activity_setting_feedback_forceinstall);
        // The popup is 2 px narrower than the menu row, and the final true makes it focusable so a
        // touch outside dismisses it.
        final PopupWindow popupWindow = new PopupWindow(childView, mMenuCommon.getWidth() - 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        // Any touch restores the downward arrow, and returning false lets the popup handle the
        // touch as usual, including dismissal from outside.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_07));
                return false;
            }
        });
        // A background drawable is set because on older platform versions a popup without one is
        // not dismissed by touches outside it.
        Drawable drawable = getResources().getDrawable(R.color.white);
        popupWindow.setBackgroundDrawable(drawable);
        // Anchored under the tapped menu row, shifted 1 px right and 5 px up.
        popupWindow.showAsDropDown(view, 1, -5);

        mSuggestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the item's text, which comes from the same resource sendFeedBack compares
                // against.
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
        mForceInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelect.setText(mForceInstall.getText().toString());
                mArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_07));
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Shows a short toast for a string resource id.
     */
    private void showToast(int tip) {
        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returning true tells the base class the back press was handled here.
     */
    @Override
    protected boolean onBackPressed() {
        back();
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the view itself.
        View root = inflater.inflate(R.layout.fragment_browser_feedback, container, false);
        init(root);
        return root;
    }
}
