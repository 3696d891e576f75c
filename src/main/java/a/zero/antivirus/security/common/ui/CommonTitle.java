/*
 * Title bar view that, once inflated, finds its back area, title text, extra button, container and
 * background colour view. It takes these from children given in XML, or from common_title_content,
 * which it inflates itself. Taps on the back area and the extra button are forwarded to whichever
 * listeners are set later, so a listener set after inflation still works and a null listener makes
 * the tap do nothing. It tints its background from the app theme and pads itself for the status
 * bar. Every setter uses views found in onFinishInflate, so none may be called before inflation
 * has finished.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.theme.ThemeUtil;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 顶部标题栏(返回键 + 标题 + 右侧可选按钮)
 * */
public class CommonTitle extends FrameLayout {
	private View mBackView;
	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private ImageView mExtraBtn;
	private View mBackgroundColorView;
	private View mContainer;
	private OnBackListener mOnBackListener;
	private OnExtraListener mOnExtraListener;
	private Context mContext;

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A bare CommonTitle tag brings no children: it then fills itself with the title content.
		if (findViewById(R.id.common_title_main_text) == null) {
			LayoutInflater.from(mContext).inflate(R.layout.common_title_content, this, true);
		}

		// The whole back-and-text area is the touch target, not only the arrow image;
		// mBackImageView is looked up but gets no listener of its own.
		mBackView = findViewById(R.id.common_title_back_and_text);
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnBackListener != null) {
					mOnBackListener.onBackClick();
				}
			}
		});
		mBackImageView = (ImageView) findViewById(R.id.common_title_back_btn);
		mTitleTextView = (TextView) findViewById(R.id.common_title_main_text);
		mExtraBtn = (ImageView) findViewById(R.id.common_title_main_extra_btn);
		mExtraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnExtraListener != null) {
					mOnExtraListener.onExtraClick();
				}
			}
		});
		mContainer = findViewById(R.id.common_title_container);

		mBackgroundColorView = findViewById(R.id.common_title_panel_background_color);
		// Background colour is read from the current app theme once, at inflate time.
		String theme = LauncherModel.getInstance().getSecuritySettingManager().getAppTheme();
		mBackgroundColorView.setBackgroundColor(ThemeUtil.getThemeColor(mContext, theme));
		// Grows the bar and its background by the status bar height and moves the content down by the
		// same amount.
		ColorStatusBarUtil.appendStatusBarHeight(this);
		ColorStatusBarUtil.appendStatusBarHeight(mBackgroundColorView);
		ColorStatusBarUtil.appendStatusBarTopMargin(mContainer);
	}

	public void setTitleName(String title) {
		mTitleTextView.setText(title);
	}

	/**
	 * The int overload takes a string resource id, not a number to show.
	 */
	public void setTitleName(int resId) {
		mTitleTextView.setText(resId);
	}

	/**
	 * INVISIBLE keeps the colour view's space in the layout while hiding it.
	 */
	public void setBackGroundTransparent() {
		mBackgroundColorView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The extra button stays hidden until it is given an icon.
	 */
	public void setExtraBtn(int resId) {
		mExtraBtn.setImageResource(resId);
		mExtraBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Both flags are changed together, so a disabled button neither looks enabled nor takes taps;
	 * its look is changed separately through setExtraBtnAlpha.
	 */
	public void setExtraBtnEnabled(boolean enabled) {
		mExtraBtn.setEnabled(enabled);
		mExtraBtn.setClickable(enabled);
	}

	public void setExtraBtnAlpha(float alpha) {
		mExtraBtn.setAlpha(alpha);
	}

	/**
	 * Only one listener of each kind is held; setting another one replaces it, and null stops the
	 * forwarding.
	 */
	public void setOnBackListener(OnBackListener onBackListener) {
		this.mOnBackListener = onBackListener;
	}

	public void setOnExtraListener(OnExtraListener onExtraListener) {
		this.mOnExtraListener = onExtraListener;
	}

	public interface OnBackListener {
		public void onBackClick();
	}

	public interface OnExtraListener {
		public void onExtraClick();
	}
}
