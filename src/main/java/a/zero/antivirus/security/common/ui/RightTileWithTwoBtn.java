/*
 * A title bar view with two tappable areas, each holding an image button. After inflation,
 * onFinishInflate finds the child views and registers this view as the click listener for both
 * areas. onClick then forwards each tap to the left or right listener set by the caller. The
 * setters change each button's image, visibility and alpha, and they need onFinishInflate to have
 * run first.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RightTileWithTwoBtn extends LinearLayout implements View.OnClickListener {
	private View mLeftView;
	private View mRightView;
	private ImageView mLeftImageView;
	private ImageView mRightImageView;
	private OnLeftClickListener mOnLeftClickListener;
	private OnRightClickListener mOnRightClickListener;
	public RightTileWithTwoBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * Returns null until onFinishInflate has run.
	 */
	public ImageView getLeftImageView(){
		return mLeftImageView;
	}
	
	public ImageView getRightImageView(){
		return mRightImageView;
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the two container views register this listener, so a tap lands in one of the two
		// cases. If no listener has been set for that side, the tap does nothing.
		switch (v.getId()) {
		case R.id.common_right_title_two_btn_layout_left:
			if(null != mOnLeftClickListener){
				mOnLeftClickListener.onLeftClick();
			}
			break;
		case R.id.common_right_title_two_btn_layout_right:
			if(null != mOnRightClickListener){
				mOnRightClickListener.onRightClick();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups need the inflated child layout to hold all four ids. If a container id is
		// missing, the setOnClickListener calls below fail with a null reference.
		mLeftView = findViewById(R.id.common_right_title_two_btn_layout_left);
		mRightView = findViewById(R.id.common_right_title_two_btn_layout_right);
		mLeftImageView = (ImageView) findViewById(R.id.common_right_title_two_btn_left_btn);
		mRightImageView = (ImageView) findViewById(R.id.common_right_title_two_btn_right_btn);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
	}

	/**
	 * 设置最左边按钮是否显示
	 * @param view_show_stauts
	 */
	public void setLeftBtnVisible(int view_show_stauts) {
		// Changes only the image; the enclosing tappable container keeps its own visibility and
		// click handling.
		mLeftImageView.setVisibility(view_show_stauts);
	}
	
	/**
	 * 设置最右边按钮是否显示
	 * @param view_show_stauts
	 */
	public void setRightBtnVisible(int view_show_stauts){
		mRightImageView.setVisibility(view_show_stauts);
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE and applies it to both images alike.
	 */
	public void setTwoBtnVisible(int view_show_stauts){
		mLeftImageView.setVisibility(view_show_stauts);
		mRightImageView.setVisibility(view_show_stauts);
	}
	
	/**
	 * 设置最左边按钮图片
	 * @param imageResId
	 */
	public void setLeftImgRes(int imageResId){
		mLeftImageView.setImageResource(imageResId);
	}
	
	/**
	 * 设置最右边按钮图片
	 * @param imageResId
	 */
	public void setRightImgRes(int imageResId){
		mRightImageView.setImageResource(imageResId);
	}
	
	public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener){
		mOnLeftClickListener = onLeftClickListener;
	}
	
	public void setOnRightClickListener(OnRightClickListener onRightClickListener){
		mOnRightClickListener = onRightClickListener;
	}
	
	public interface OnLeftClickListener{
		void onLeftClick();
	}
	
	public interface OnRightClickListener{
		void onRightClick();
	}
	
	
	public void setLeftBtnAlpha(int alpha){
		// ImageView.setAlpha(int) takes 0 for transparent through 255 for opaque, so 128 gives
		// roughly half opacity.
		mLeftImageView.setAlpha(alpha);
	}
	
	public void setRightBtnAlpha(int alpha){
		mRightImageView.setAlpha(alpha);
	}
	
	
	
}
