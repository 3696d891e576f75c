/*
 * Wraps the result view shown when a task finishes: a done button and a tips text. A click on the
 * done button is forwarded to the back listener. showTipsButton slides the tips text in from the
 * left and reports the end of that slide through BoostingDoneViewCallback. The constructor hides
 * the tips and, depending on mIsAdOpen, the done button. onDestroy forwards to the ad view when
 * one is set.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.common.ui.CommonRoundButton;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.cpu.ad.IAdView;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class BoostingDoneViewHolder extends ViewHolder implements View.OnClickListener {

	/**
	 * Decides whether hideDoneButton and showDoneButton actually change the done button.
	 */
	private boolean mIsAdOpen = true;
	private IAdView mAd;

	/**
	 * showDoneButton resets this to false on each call and sets it true only on the path where an
	 * ad is reported shown.
	 */
	private boolean mHadShowAd = false;// 一次性，标志是否已经展示广告

	/** 任务完成后的完成按钮 */
	private CommonRoundButton mDoneButton;
 
	public TextView mActivePowerModeTipsView;
	private BoostingDoneViewCallback mBoostingDoneViewCallback;

	private int mAdPositionId;
	private int mModelId;

	public static final String TAG = "BoostingDoneViewHolder";

	/**
	 * 内存加速器
	 * 
	 * @param view
	 * @param adPositionId
	 * @param modelId
	 */
	@SuppressLint("NewApi")
	public BoostingDoneViewHolder(View view, int adPositionId, int modelId) {
		super();
		// The content view must be set before findViewById, which looks up children in it.
		setContentView(view);
		mAdPositionId = adPositionId;
		mModelId = modelId;
        
		mActivePowerModeTipsView = (TextView) findViewById(R.id.memory_boosting_done_active_power_mode_tips);
		
		mDoneButton = (CommonRoundButton) findViewById(R.id.memory_boosting_done_button_ok_layout);
		if (mIsAdOpen) {
			Loger.i(TAG, "该用户(可以)展示广告");
		}

		// Draws the result view above its siblings, such as the animation underneath it.
		getContentView().bringToFront();// 需要放到最前面，不确定这个方法是否API 11 之前有

		hideDoneButton();
		hideTipsView();

	}

	private void hideButton() {
		mDoneButton.setClickable(false);
		mDoneButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 该view是否展示过广告界面
	 * 
	 * @return
	 */
	public boolean hadShowAd() {
		return mHadShowAd;
	}

	public void hideDoneButton() {
		if (mIsAdOpen) {
		} else {
			hideButton();
		}
	}

	public void hideTipsView() {
		mActivePowerModeTipsView.setClickable(false);
		mActivePowerModeTipsView.setVisibility(View.INVISIBLE);
		// Also resets the tips text, formatting the string resource with the count 99.
		setTipsButtonAppCount(99);
	}

	@Override
	public void onClick(View view) {
		// Only the done button has a click action; clicks on the tips view are accepted but do
		// nothing.
		if (view.equals(mDoneButton)) {
			if (mOnBackListener != null) {
				mOnBackListener.onBackClick();
			}
		}
		else if (view.equals(mActivePowerModeTipsView)) {
		}
	}

	/**
	 * 在调用该界面OnDestroy 的时候，调用此方法
	 */
	public void onDestroy() {
		if (mAd != null) {
			mAd.onDestroy();
		}
	}

	public void setBoostingDoneViewCallback(BoostingDoneViewCallback callback) {
		mBoostingDoneViewCallback = callback;
	}

	private CommonTitle.OnBackListener mOnBackListener;

	public void setOnBackListener(CommonTitle.OnBackListener listener) {
		mOnBackListener = listener;
	}

	public void setTipsButtonAppCount(int num) {
		// The context comes from the content view because the holder keeps no context of its own.
		Context context = getContentView().getContext();
		mActivePowerModeTipsView.setText(context.getString(R.string.boosted_active_power_mode_tips, num));
	}

	/**
	 * Hides the button when an ad was reported shown and shows it otherwise; without the ad flag
	 * it always takes the show path.
	 */
	public void showDoneButton() {
		if (mIsAdOpen) {
			mHadShowAd = false;
			boolean isShown = false;
			Loger.i(TAG, "是否拿到了广告数据" + isShown);
			if (isShown) {
				mHadShowAd = true;
				hideButton();
			}
			else{
				showButton();
			}
		}
		else{
			showButton();
		}
		
	}

	public void showTipsButton() {

		mActivePowerModeTipsView.setVisibility(View.VISIBLE);
		mActivePowerModeTipsView.setClickable(true);
		mActivePowerModeTipsView.setOnClickListener(this);
        // Cancels any running slide so a repeated call starts again from the beginning.
        mActivePowerModeTipsView.clearAnimation();
		// Starts the slide at x = -(width + left), just past the parent's left edge, and 200 px
		// low. With width 300 and left 40 the view begins at -340, spanning -300 to 0.
		TranslateAnimation ta = new TranslateAnimation(
		        Animation.ABSOLUTE, -mActivePowerModeTipsView.getWidth() - mActivePowerModeTipsView.getLeft(), Animation.RELATIVE_TO_SELF, 0,
		        Animation.ABSOLUTE, 200, Animation.RELATIVE_TO_SELF, 0);
		ta.setInterpolator(new EaseCubicInterpolator(0f, 0.95f, 0.48f, 1.01f));
		ta.setDuration(1200);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The callback must be set before the slide ends; nothing checks it for null here.
				mBoostingDoneViewCallback.onActivePowerModeTipsViewAnimEnd();
			}
		});

		mActivePowerModeTipsView.setVisibility(View.VISIBLE);
		mActivePowerModeTipsView.bringToFront();
		mActivePowerModeTipsView.startAnimation(ta);

		mActivePowerModeTipsView.invalidate();
	}
	
	private void showButton() {
	}


	/**
	 * Told when the tips text has finished sliding in.
	 */
	public interface BoostingDoneViewCallback {
		public void onActivePowerModeTipsViewAnimEnd();
	}
	
}
