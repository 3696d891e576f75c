/*
 * A search bar for the app lock screen that finds its child views by id once inflation has
 * finished. clear, hideSoftInputFromWindow and setOnTextChangeListener all work on the edit text
 * found there. The back button forwards clicks to an optional listener. The background colour and
 * the visibility of the drawable layer come from the theme stored in the security settings.
 * Because the view fields start as null, the edit-text methods must only be called after
 * onFinishInflate.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.theme.ThemeUtil;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AppLockSearchBar extends RelativeLayout {

    public interface OnBackClickListener {

        public void onSearchBarBackClick();
    }

    private View mBackColorView = null;
    private View mBackDrawableView = null;
    private ImageView mBackBtn = null;
    private EditText mSearchEditText = null;
    private RelativeLayout mContainer = null;

    private OnBackClickListener mOnBackClickListener = null;

    public AppLockSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppLockSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockSearchBar(Context context) {
        super(context);
    }

    public void clear() {
        mSearchEditText.setText("");
    }

    public void hideSoftInputFromWindow() {
        AppUtils.hideSoftInputFromWindow(mSearchEditText.getContext(), mSearchEditText);
        int inputType = mSearchEditText.getInputType();
        // OR-ing NO_SUGGESTIONS into the current input type keeps the existing class and flags and
        // only turns suggestions off once the keyboard has been hidden.
        mSearchEditText.setInputType(inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackColorView = findViewById(R.id.background_color);
        mBackDrawableView = findViewById(R.id.background_drawable);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mSearchEditText = (EditText) findViewById(R.id.search_edittext);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        mBackBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional: back clicks are ignored until setOnBackClickListener
                // supplies one, and passing null turns them off again.
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onSearchBarBackClick();
                }
            }
        });

        String theme = LauncherModel.getInstance().getSecuritySettingManager().getAppTheme();
        mBackColorView.setBackgroundColor(ThemeUtil.getThemeColor(getContext(), theme));
        // Only these two theme ids change the drawable's visibility. Any other theme keeps
        // whatever visibility the layout declared, while the colour is still set from that theme.
        if (theme.equals("a.zero.antivirus.security.internal.classic")) {
            mBackDrawableView.setVisibility(View.GONE);
        } else if (theme.equals("a.zero.antivirus.security.internal.simple")) {
            mBackDrawableView.setVisibility(View.VISIBLE);
        }
        // This runs last, after the children are found, so mContainer is already set when the two
        // helpers receive the bar itself and the container.
        ColorStatusBarUtil.appendStatusBarHeight(this);
        ColorStatusBarUtil.appendStatusBarTopMargin(mContainer);
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
    }

    public void setOnTextChangeListener(TextWatcher textWatcher) {
        // addTextChangedListener adds the watcher rather than replacing one, so each call attaches
        // one more watcher, and the same watcher passed twice fires twice.
        mSearchEditText.addTextChangedListener(textWatcher);
    }
}
