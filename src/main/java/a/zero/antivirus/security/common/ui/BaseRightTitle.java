/*
 * A title bar built from XML, with a clickable back area and a container for extra views on the
 * right. onFinishInflate looks up the child views by id and routes clicks on the back area to the
 * OnBackClickListener. It also colours the background from the app theme setting and applies the
 * status-bar height and top-margin adjustments. The setters and addRightTitleView use views found
 * there, so they must be called after inflation.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.theme.ThemeUtil;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部标题栏(右对齐，用于添加标题)
 * */
public class BaseRightTitle extends FrameLayout {
	private View mBackView;
	private TextView mBackTextView;
	private ImageView mBackImageView;
	private View mBackgroundColorView;
	private LinearLayout mContainerLinearLayout;
	private OnBackClickListener mOnBackClickListener;
	/**
	 * Kept for ThemeUtil.getThemeColor during inflation.
	 */
	private Context mContext;
	
	public BaseRightTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	/**
	 * Appends after any views already in the container; calling this before inflation finishes
	 * throws NullPointerException.
	 */
	public void addRightTitleView(View view) {
		mContainerLinearLayout.addView(view);
		invalidate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mBackView = findViewById(R.id.common_base_right_title_layout);
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing until a listener is set.
				if(mOnBackClickListener != null) {
					mOnBackClickListener.onBackClick();
				}
			}
		});
		mBackImageView = (ImageView) findViewById(R.id.common_base_right_title_img);
		
		mBackTextView = (TextView) findViewById(R.id.common_base_right_title_text);
		
		mContainerLinearLayout = (LinearLayout) findViewById(R.id.common_base_right_title_container);
		
		mBackgroundColorView = findViewById(R.id.common_base_right_title_background_color);
		// The theme is read once here, so the bar keeps its colour if the setting later changes.
		String theme = LauncherModel.getInstance().getSecuritySettingManager().getAppTheme();
		mBackgroundColorView.setBackgroundColor(ThemeUtil.getThemeColor(mContext, theme));
		ColorStatusBarUtil.appendStatusBarHeight(this);
		ColorStatusBarUtil.appendStatusBarTopMargin(mContainerLinearLayout);
	}
	
	public void setBackIconRes(int resId) {
		mBackImageView.setImageResource(resId);
	}
	
	public void setBackIconRes(Drawable drawable) {
		mBackImageView.setImageDrawable(drawable);
	}
	
	public void setBackText(String title) {
		mBackTextView.setText(title);
	}
	
	public void setBackText(int resId) {
		mBackTextView.setText(resId);
	}
	
	/**
	 * INVISIBLE hides only the colour layer while it keeps its place in the layout.
	 */
	public void setBackgroundTransparent() {
		mBackgroundColorView.setVisibility(View.INVISIBLE);
	}
	
	public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
		this.mOnBackClickListener = onBackClickListener;
	}
	
	public interface OnBackClickListener {
		public void onBackClick();
	}
}
