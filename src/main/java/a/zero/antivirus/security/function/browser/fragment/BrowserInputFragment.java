/*
 * Shows an address and search input overlay. When launch arguments exist, it animates the address
 * bar from the caller's position, size and text size to its own laid-out place while fading in the
 * background, then opens the keyboard. Pressing Go opens BrowserWebFragment with the text and
 * closes at once. Back or a tap outside plays the animations in reverse and closes after
 * ANIMATOR_DURATION, then posts WebInputBackToMainEvent. mHasShowSoftInput and mIsGotoWeb
 * coordinate the animator's end listener with finish.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.browser.event.WebInputBackToMainEvent;
import a.zero.antivirus.security.function.browser.util.BrowserUtil;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class BrowserInputFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys for the caller's address bar geometry, read in performEnterAnimation; a missing X, Y,
     * text size or text X reads as UNKNOWN_VALUE and falls back to this layout's own value.
     */
    public static final String EXTRA_X = "X";
    public static final String EXTRA_Y = "Y";
    public static final String EXTRA_WIDTH = "Width";
    public static final String EXTRA_HEIGHT = "Height";
    public static final String EXTRA_TEXT_SIZE = "TextSize";
    public static final String EXTRA_TEXT_X = "TextX";
    /**
     * Used both for the incoming text that prefills the bar and for the outgoing extra passed to
     * BrowserWebFragment.
     */
    public static final String BROWSE_URL = "browse_url";
    private View mRootView;
    private View mBg;
    private View mClearBtn;
    private EditText mAddressBar;
    private View mAddressBarLayout;

    public static final int UNKNOWN_VALUE = -1;
    private ValueAnimator mTranslateSize;
    private ValueAnimator mAlphaAnimator;
    /**
     * Set once the keyboard has been requested, or when closing, so the animator's end listener
     * opens the keyboard at most once.
     */
    private boolean mHasShowSoftInput = false;
    /**
     * Set by performGo before finish so that finish skips the reverse animation and closes without
     * delay.
     */
    private boolean mIsGotoWeb = false;
    public static final int ANIMATOR_DURATION = 200;

    /**
     * Clears the focus before hiding so the bar does not keep a cursor while the keyboard is down.
     */
    private void hideSoftInput(EditText mAddressBar) {
        mAddressBar.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mAddressBar.getWindowToken(), 0);
        mAddressBar.setInputType(mAddressBar.getInputType() | 524288);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_browser_input_layout, container, false);
        // A tap on the root, outside the address bar, closes the overlay through onClick.
        mRootView.setOnClickListener(this);
        mAddressBarLayout = mRootView.findViewById(R.id.browser_input_layout);
        ColorStatusBarUtil.appendStatusBarTopMargin(mAddressBarLayout);
        mBg = mRootView.findViewById(R.id.browser_input_bg);
        mClearBtn = mRootView.findViewById(R.id.browser_input_clear_btn);
        mClearBtn.setOnClickListener(this);
        mAddressBar = (EditText) mRootView.findViewById(R.id.browser_input_edit_text);
        mAddressBar.setHint(R.string.browser_main_search_hint);
        mAddressBar.setInputType(524288);
        mAddressBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the bar holds text.
                boolean isEmpty = mAddressBar.getText().toString().isEmpty();
                mClearBtn.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        mAddressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the Go action is handled. Whitespace-only input is wiped and consumed with
                // true so the keyboard stays up; otherwise navigation starts.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String content = mAddressBar.getText().toString().trim();
                    if (content.isEmpty()) {
                        mAddressBar.setText("");
                        return true;
                    } else {
                        hideSoftInput(mAddressBar);
                        performGo(content);
                        return false;
                    }
                }
                return false;
            }
        });
        initData();
        return mRootView;
    }

    private void initData() {
        // Without arguments no enter animation runs, so both animators stay null and this code
        // does not open the keyboard.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(BROWSE_URL);
            if (!TextUtils.isEmpty(url)) {
                mAddressBar.setText(url);
            }
            // Posted so the layout pass has finished and the getX and getWidth calls in
            // performEnterAnimation return laid-out values.
            mAddressBar.post(new Runnable() {
                @Override
                public void run() {
                    performEnterAnimation(bundle);
                }
            });
        }
        mAddressBar.setSelectAllOnFocus(true);
        // Focus moves to the layout, and because the bar selects all on focus, a later tap on the
        // bar selects the prefilled URL.
        mAddressBarLayout.requestFocus();
        mAddressBarLayout.setFocusableInTouchMode(false);
    }

    /**
     * End values come from the current layout, and the start values are applied right away. Both
     * animators run from 0 to 1 over ANIMATOR_DURATION, and each property moves by start + (end −
     * start) × percent; for example, startX 40, endX 0 and percent 0.5 place the layout at X 20.
     */
    private void performEnterAnimation (Bundle bundle) {
        int startFuckX = bundle.getInt(EXTRA_X, UNKNOWN_VALUE);
        int startFuckY = bundle.getInt(EXTRA_Y, UNKNOWN_VALUE);
        int startFuckWidth = bundle.getInt(EXTRA_WIDTH, UNKNOWN_VALUE);
        int startFuckHeight = bundle.getInt(EXTRA_HEIGHT, UNKNOWN_VALUE);
        float startFuckTextSize = bundle.getFloat(EXTRA_TEXT_SIZE, UNKNOWN_VALUE);
        int startFuckTextX = bundle.getInt(EXTRA_TEXT_X, UNKNOWN_VALUE);

        final float endX = mAddressBarLayout.getX();
        final float startX = startFuckX == UNKNOWN_VALUE ? endX : startFuckX;
        mAddressBarLayout.setX(startX);
        final float endY = mAddressBarLayout.getY();
        final float startY = startFuckY == UNKNOWN_VALUE ? endY : startFuckY;
        mAddressBarLayout.setY(startY);
        final int endWidth = mAddressBarLayout.getWidth();
        final int startWidth = startFuckWidth;
        final int endHeight = mAddressBarLayout.getHeight();
        final int startHeight = startFuckHeight;

        float fuckTextSize = mAddressBar.getTextSize();
        final float endTextSize = fuckTextSize;
        // Compares against -1, the same value as UNKNOWN_VALUE, so a missing text size falls back
        // to the bar's current size.
        final float startTextSize = startFuckTextSize == -1 ? fuckTextSize : startFuckTextSize;
        mAddressBar.setTextSize(startTextSize);
        final float endTextX = mAddressBar.getX();
        final float startTextX = startFuckTextX == UNKNOWN_VALUE ? endTextX : startFuckTextX;
        mAddressBar.setX(startTextX);

        mTranslateSize = ValueAnimator.ofFloat(0, 1);
        mTranslateSize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                mAddressBarLayout.setX(startX + (endX - startX) * percent);
                mAddressBarLayout.setY(startY + (endY - startY) * percent);
                ViewGroup.LayoutParams params = mAddressBarLayout.getLayoutParams();
                params.width = (int) (startWidth + (endWidth - startWidth) * percent);
                params.height = (int) (startHeight + (endHeight - startHeight) * percent);
                mAddressBarLayout.setLayoutParams(params);
                mAddressBar.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        startTextSize + (endTextSize - startTextSize) * percent);
                // When the text start and end differ, it adds (endX − startX) × (1 − percent),
                // which is the full layout offset at the start and 0 at the end; with startX 40,
                // endX 0 and percent 0.25 that adds −30.
                float ff = 0;
                if (endTextX == startTextX) ff = 0;
                else ff = (endX - startX) * (1 - percent);
                mAddressBar.setX(startTextX + (endTextX - startTextX) * percent + ff);
            }
        });
        mAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ss = (float) valueAnimator.getAnimatedValue();
                mBg.setAlpha(ss);
            }
        });
        mAlphaAnimator.setDuration(ANIMATOR_DURATION);
        mTranslateSize.setDuration(ANIMATOR_DURATION);
        // Only the translate animator gets this listener, so the keyboard and visibility depend on
        // it and not on the fade.
        mTranslateSize.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Guarded so that reversing the animator on finish, which ends it again, does not
                // open the keyboard while the screen closes.
                if (mHasShowSoftInput == false) {
                    mHasShowSoftInput = true;
                    showSoftInput();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Makes the bar and background visible when the movement starts, with the start
                // values already applied.
                mAddressBarLayout.setVisibility(View.VISIBLE);
                mBg.setVisibility(View.VISIBLE);
            }
        });
        // Both animators have the same duration and start together, so the fade and the movement
        // finish at the same moment.
        mAlphaAnimator.start();
        mTranslateSize.start();
    }

    /**
     * Opens BrowserWebFragment with extra_enter set to 1 and the URL. mIsGotoWeb must be set
     * before finish() runs so the overlay closes immediately instead of reversing.
     */
    private void performGo(String fuckUrl) {
        Bundle b = new Bundle();
        b.putInt("extra_enter", 1);
        b.putString(BROWSE_URL, fuckUrl);
        startFragment(BrowserWebFragment.class, b);
        mIsGotoWeb = true;
        uploadStatistics(fuckUrl);
        finish();
    }

    /**
     * Toggling would hide a keyboard that is already up, which is why callers go through the
     * mHasShowSoftInput guard.
     */
    private void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Runs only when the shared-preference switch is on, with a default of false, and
     * BrowserUtil.isURL accepts the text; search terms are never passed to queryWrapper.
     */
    private void uploadStatistics(String url) {
        String keysafe_browser_static_switchKey = "key_browser_static_switch";
        boolean keysafe_browser_static_switch = LauncherModel.getInstance().getSharedPreferencesManager().getBoolean(keysafe_browser_static_switchKey, false);
        if (!keysafe_browser_static_switch) {
            return;
        }
        boolean url1 = BrowserUtil.isURL(url);
        if (url1) {
            BrowserUtil.queryWrapper(url);
        }
    }

    /**
     * Setting mHasShowSoftInput before reversing keeps the end listener from opening the keyboard
     * while the overlay closes. The null checks cover an overlay opened without arguments.
     */
    @Override
    public void finish() {
        if (mIsGotoWeb == false) {
            mHasShowSoftInput = true;
            // The animators only exist once the enter animation has run
            if (mTranslateSize != null) {
                mTranslateSize.reverse();
            }
            if (mAlphaAnimator != null) {
                mAlphaAnimator.reverse();
            }
        }
        // The base finish and the event are posted together, delayed by the reverse animation's
        // length when closing, or by 0 when going to the web page.
        MainApplication.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowserInputFragment.super.finish();
                MainApplication.postEvent(new WebInputBackToMainEvent());
            }
        }, mIsGotoWeb ? 0 : ANIMATOR_DURATION);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        // The root view means a tap outside the bar, which closes the overlay; the clear button
        // only empties the text, and the watcher then hides the button.
        if (view.equals(mRootView)) {
            hideSoftInput(mAddressBar);
            finish();
        } else if(view.equals(mClearBtn)) {
            mAddressBar.setText("");
        }
    }
}
