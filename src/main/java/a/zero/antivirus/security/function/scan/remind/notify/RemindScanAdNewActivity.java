/*
 * Shows the page that follows a scan reminder. A cover icon plays a loading step, then the page
 * shows either an ad from the shared LastPageAdManager or a card that recommends one of three
 * apps. onCreate reads the reminder style, builds the views and calls startLoading. startLoading
 * either fades the cover at once or first spins it until onAdLoaded or the spin ends. The fade's
 * end handler slides the title and description up beside the back button and reveals the content.
 * The back button, the back key, the home key and a card click share one flag, so only the first
 * of them records a page-exit action.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.cache.AdIdManager;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.ad.data.BindAdHelper;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.AdRoundCornerImageView;
import a.zero.antivirus.security.common.ui.RotatedImageView2;
import a.zero.antivirus.security.common.ui.adview.ContainerView;
import a.zero.antivirus.security.common.ui.adview.SlidingCard;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.eventbus.event.OnHomeClickEvent;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.LastPageAdManager;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.result.bean.BaseCardBean;
import a.zero.antivirus.security.function.scan.result.bean.BrowserBean;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.receiver.HomeKeyEventReceiver;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.GoHttpHeadUtil;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.V;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemindScanAdNewActivity extends BaseActivity
        implements LastPageAdManager.AdListener, ContainerView.ContainerInterface {
	public static final String TAG = "AdNewActivity";
	/**
	 * Matched as substrings of the lower-cased text; the non-Latin entries are not changed by
	 * toLowerCase.
	 */
	private static final String[] INSTALL_APP_KEYWORD = { "install", "download", "下载", "安装" };
	private ImageView mCoverView;
	private FrameLayout mAdHolder;
	private LinkedList<FrameLayout> mAdHolderList;
	private ImageView mRecommendIcon;
	private TextView mAdTitleView;
	private TextView mAdDetailView;
	private TextView mInstallButton;
	private View mAdContainer;

	private TextView mTitleView;
	private TextView mDescView;
	private ObjectAnimator mFadeAnimator;
	private ObjectAnimator mLoadingAnimator;

	/**
	 * Gap in dp between the back button and the moved title or description; onCreate raises it to
	 * 10 on Samsung devices.
	 */
	private int mOffset=8;

	private int mWindowsStyle=0;
	private boolean mNoVirus=false;
	private boolean mAdClicked=false;
	private String mFlagAdStyle="1";

	/**
	 * 0 means no ad was placed; startLoading sets it to 1 when it inflates an ad. destroyAd
	 * releases the manager's ad only when this is not 2.
	 */
	private int mAdShowed=0;
	private HomeKeyEventReceiver mHomeKeyEventReceiver;
	private long mTimePageShow=0;
	private boolean mFlagRestart=false;

	private ArrayList<AdViewBean> mAds;
	private int mAdStyle=AdIdManager.sAdStyle;
	/**
	 * One-shot flag: uploadAdOperate sets it on its first call and ignores every later call.
	 */
	private boolean mOperateStatisticsShwed = false;

	private List<AdViewBean> mAdViewBeans;
	private ImageView mAdCoverView;
	private RoundImageView mAdIconView;
	/**
	 * -1 when no recommend card applies; otherwise 0, 1 or 2, indexing the per-app arrays in
	 * setRecommend.
	 */
	private int mRecommendItem;
	private FrameLayout mfl_adplaceholder;
	private ContainerView mAdCvContainer;
	private final IOnEventMainThreadSubscriber<OnAdClickEvent> mOnAdClickEvent = new IOnEventMainThreadSubscriber<OnAdClickEvent>() {
		@Override
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(OnAdClickEvent event) {
			if (mAds == null) {
				return;
			}
		}

	};

	/**
	 * Example: "Install Now" trims and lower-cases to "install now", which contains "install", so
	 * the result is true. A null argument throws.
	 */
	private boolean isFbInstallApp(CharSequence agreement) {
		String lowerCaseAgreement = agreement.toString().trim().toLowerCase();
		for (String keyword : INSTALL_APP_KEYWORD) {
			if (lowerCaseAgreement.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the cover image and lets either custom image view type release its own resources
	 * before the manager's ad is dropped.
	 */
	private void destroyAd() {
		if (mAdCoverView != null) {
			mAdCoverView.setImageDrawable(null);
			if (mAdCoverView instanceof RotatedImageView2) {
				((RotatedImageView2) mAdCoverView).onDestroy();
			} else if (mAdCoverView instanceof AdRoundCornerImageView) {
				((AdRoundCornerImageView) mAdCoverView).onDestroy();
			}
		}
		if (mAds != null) {
			for (AdViewBean ad : mAds) {
			}
		}
		if (mAdShowed != 2) {
			LastPageAdManager.getInstance().destroyAd();
		}
	}

	/**
	 * Builds a 1500 ms reveal: the view rises from one full height below its place to 0 while
	 * fading from 0 to 1. The height is read when the set is built, so a view with no layout yet
	 * (height 0) only fades.
	 */
	private AnimatorSet getAnim(final View view) {
		AnimatorSet animator = new AnimatorSet();
		ObjectAnimator translationAnim = ObjectAnimator
				.ofFloat(view, "translationY", view.getHeight(), 0);
		translationAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Views start INVISIBLE in slideInAd and slideInRecommend, and each reveal may
				// have a start delay, so visibility is switched on only when that reveal actually
				// begins.
				view.setVisibility(View.VISIBLE);
			}
		});
		int duration = 1500;
		translationAnim.setDuration(duration);

		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);

		alphaAnim.setDuration(duration);

		animator.setInterpolator(new EaseCubicInterpolator(0, 1, 0, 1));
		animator.play(alphaAnim).with(translationAnim);

		return animator;
	}

	/**
	 * Moves the description from its laid-out top-left to x = 48dp and y = back button bottom
	 * minus mOffset dp over 600 ms, shrinking text from 16 to 12. For example, a back button with
	 * bottom 144px and 8dp equal to 24px gives a target y of 120px.
	 */
	private AnimatorSet getDescAnim(View view) {
		int preTopY = view.getTop();
		int preX = view.getLeft();
		int afterX = ToolUtil.dp2px(48f, this);
		// 设置docai的最终Y坐标
		int afterY = V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset, this);
		final AnimatorSet animatorSet = new AnimatorSet();

		// 属性动画Y轴偏移
		ObjectAnimator transAnimatorY = ObjectAnimator.ofFloat(view, View.Y, preTopY, afterY);
		int duration = 600;
		transAnimatorY.setDuration(duration);

		// 属性动画X轴偏移
		ObjectAnimator transAnimatorX = ObjectAnimator.ofFloat(view, View.X, preX, afterX);
		transAnimatorX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
			}
		});
		transAnimatorX.setDuration(duration);

		// 属性动画缩放字体
		ObjectAnimator scaleAnimator=ObjectAnimator.ofFloat(view,"TextSize",16f,12f);
		scaleAnimator.setDuration(duration);

		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.play(scaleAnimator).with(transAnimatorX).with(transAnimatorY);
		return animatorSet;
	}

	/**
	 * An app is eligible only when its stored show count is 1 or 2; a count of 0, or 3 and above,
	 * excludes it. Example: counts {0, 2, 5} leave only index 1, so the loop redraws until it
	 * picks 1.
	 */
	private int getRecommendItem() {
		LauncherModel launchModel = LauncherModel.getInstance();
		SharedPreferencesManager sharedPreferencesManager = launchModel.getSharedPreferencesManager();
		int count_key_recommend_safe_box =
				sharedPreferencesManager.getInt("key_recommend_safe_box", 0);
		int count_key_recommend_saving_power =
				sharedPreferencesManager.getInt("key_recommend_saving_power", 0);
		int count_key_recommend_zero_speed =
				sharedPreferencesManager.getInt("key_recommend_zero_speed", 0);

		boolean show_key_recommend_safe_box =
				(count_key_recommend_safe_box > 0 && count_key_recommend_safe_box < 3) ? true : false;
		boolean show_key_recommend_saving_power =
				(count_key_recommend_saving_power > 0 && count_key_recommend_saving_power < 3) ? true
						: false;
		boolean show_key_recommend_zero_speed =
				(count_key_recommend_zero_speed > 0 && count_key_recommend_zero_speed < 3) ? true : false;
		if (show_key_recommend_safe_box || show_key_recommend_saving_power
				|| show_key_recommend_zero_speed) {

			Random random = new Random();
			// The loop ends because this branch runs only when at least one flag is true.
			do {
				int rand = random.nextInt(3);
				if (rand == 0 && show_key_recommend_safe_box) {
					return rand;
				}
				if (rand == 1 && show_key_recommend_saving_power) {
					return rand;
				}
				if (rand == 2 && show_key_recommend_zero_speed) {
					return rand;
				}
			} while (true);
		}
		// Also returned when all three counts are 0.
		return -1;
	}

	/**
	 * Same motion as getDescAnim, but the target y is the back button's top plus mOffset dp, and
	 * the text shrinks from 30 to 20. onResume must use these same end values.
	 */
	private AnimatorSet getTitleAnim(View view) {
		int preTopY = view.getTop();
		int preX = view.getLeft();
		int afterX = ToolUtil.dp2px(48f, this);
		int afterY = V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset, this);
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator transAnimatorY = ObjectAnimator.ofFloat(view, View.Y, preTopY, afterY);
		int duration = 600;
		transAnimatorY.setDuration(duration);

		ObjectAnimator transAnimatorX = ObjectAnimator.ofFloat(view, View.X, preX, afterX);
		transAnimatorX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
			}
		});
		transAnimatorX.setDuration(duration);

		// 属性动画缩放字体
		ObjectAnimator scaleAnimator=ObjectAnimator.ofFloat(view,"TextSize",30F,20f);
		scaleAnimator.setDuration(duration);

		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.play(scaleAnimator).with(transAnimatorX).with(transAnimatorY);

		return animatorSet;
	}

	private boolean isThreeAds() {
		return false;
	}

	/**
	 * Clears the placeholder, then shows either the sliding-card container or the single
	 * placeholder, never both.
	 */
	private void inflateAd() {
		if (mAds == null) {
			return;
		}
		mAdHolder.removeAllViews();
		if (isThreeAds()) {
			mAdHolder.setVisibility(View.GONE);
			mAdCvContainer.setVisibility(View.VISIBLE);
		} else {
			mAdCvContainer.setVisibility(View.GONE);
			mAdHolder.setVisibility(View.VISIBLE);
		}
	}

	private ViewGroup inflateStyle(int style, AdViewBean ad) {
		return null;
	}

	/**
	 * Recomputes the eligible app, builds the card into the placeholder and binds it. The card is
	 * left INVISIBLE until slideInRecommend shows and animates it.
	 */
	private void inflateRecommend() {
		mRecommendItem = getRecommendItem();
		if (mRecommendItem == -1) {
			return;
		}
		mAdHolder.removeAllViews();
		FrameLayout containerView = (FrameLayout) getLayoutInflater().inflate(R.layout.ad_recommend, null);
		mAdContainer = containerView.findViewById(R.id.ad_container);
		mRecommendIcon = (ImageView) containerView.findViewById(R.id.iv_ad_icon);
		mAdTitleView = (TextView) containerView.findViewById(R.id.tv_ad_title);
		mAdDetailView = (TextView) containerView.findViewById(R.id.tv_ad_desc);
		mInstallButton = (TextView) containerView.findViewById(R.id.btn_ad_download);
		mAdHolder.addView(containerView);
		setRecommend();
		mAdContainer.setVisibility(View.INVISIBLE);
	}

	private void statisticsCardShow(int pos) {
	}

	private void statisticsCardClick(int pos) {
	}

	/**
	 * Every per-app array here is indexed by mRecommendItem, so the arrays must keep the same
	 * order: safe box, saving power, speed.
	 */
	private void setRecommend() {
		String[] mars = new String[] {
				"market://details?id=com.zero.safebox&referrer=utm_source%3Da.zero.antivirus.security"
						+ "_finish%26utm_medium%3DHyperlink%26utm_"+ "campaign%3Dfinish",
				"market://details?id=com.zero.battery&referrer=utm_source%3Da.zero.antivirus.security"
						+ "_resultpage%26utm_medium%3DHyperlink%26utm_"+"campaign%3Dresult",
				"market://details?id=com.zero.zboost&referrer=utm_source%3Da.zero.antivirus.security _Res"
						+ "ultpage%26utm_medium%3DHyperlink%26u" + "tm_campaign%3DResultpage"};
		mRecommendIcon.setImageResource(new int[] { R.drawable.recommend_safe_box,
				R.drawable.recommend_saving_power, R.drawable.recommend_zero_speed }[mRecommendItem]);
		mAdTitleView.setText(getResources().getString(new int[] { R.string.recommend_safe_box_title,
				R.string.recommend_save_power_title, R.string.recommend_zero_speed_title }[mRecommendItem]));
		mAdDetailView.setText(getResources().getString(new int[] { R.string.recommend_safe_box_info,
				R.string.recommend_save_power_info, R.string.recommend_zero_speed_info }[mRecommendItem]));
		mInstallButton.setText(getResources().getString(new int[] { R.string.recommend_safe_box_button_text,
				R.string.recommend_save_power_button_text, R.string.recommend_zero_speed_button_text }[mRecommendItem]));
		mAdContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statisticsCardClick(mRecommendItem + 1);
				// The callee repeats this check; either way only the first exit action of the page
				// is kept.
				if (!mOperateStatisticsShwed) {
					uploadAdOperate("2");
				}
				AppUtils.openGooglePlayForJB(MainApplication.getAppContext(), mars[mRecommendItem], null);
			}
		});
		statisticsCardShow(mRecommendItem + 1);
		// Each display raises the app's stored count by one. A count of 2 becomes 3, which makes
		// the app ineligible in getRecommendItem from then on.
		String key = new String[] { "key_recommend_safe_box", "key_recommend_saving_power",
				"key_recommend_zero_speed" }[mRecommendItem];
		SharedPreferencesManager sharedPreferencesManager =
				LauncherModel.getInstance().getSharedPreferencesManager();
		int count = sharedPreferencesManager.getInt(key, 0) + 1;
		sharedPreferencesManager.commitInt(key, count);
	}

	/**
	 * Needs mAdContainer, which only inflateRecommend assigns; otherwise nothing is animated.
	 */
	private void slideInAd() {
		Loger.e("AdActivity", "slideInAd: hasAd");
		if (mAdContainer == null) {
			return;
		}
		ImageView adTag = (ImageView) findViewById(R.id.iv_ad_tag);
		adTag.setVisibility(View.VISIBLE);
		mAdContainer.setVisibility(View.VISIBLE);
		AnimatorSet animatorSetTitle = getTitleAnim(mTitleView);
		AnimatorSet animatorSetDesc = getDescAnim(mDescView);
		animatorSetTitle.start();
		animatorSetDesc.start();
		// The five ad views are hidden first, then revealed in a stagger of 220, 320, 420, 520 and
		// 620 ms.
		final View[] views = new View[] { mAdCoverView, mAdIconView, mAdTitleView, mAdDetailView, mInstallButton };
		int size = views.length;
		int loop = 0;
		for (; loop < size; loop++) {
			views[loop].setVisibility(View.INVISIBLE);
		}
		for (loop = 0; loop < size; loop++) {
			AnimatorSet animatorSet = getAnim(views[loop]);
			animatorSet.setStartDelay(loop * 100 + 220);
			animatorSet.start();
		}
	}

	/**
	 * Same sequence as slideInAd, but for the four recommend views and without the ad tag,
	 * staggered from 220 to 520 ms.
	 */
	private void slideInRecommend() {
		if (mAdContainer == null) {
			return;
		}
		mAdContainer.setVisibility(View.VISIBLE);
		AnimatorSet animatorSetTitle = getTitleAnim(mTitleView);
		AnimatorSet animatorSetDesc = getDescAnim(mDescView);
		animatorSetTitle.start();
		animatorSetDesc.start();
		final View[] views = new View[] { mRecommendIcon, mAdTitleView, mAdDetailView, mInstallButton };
		int size = views.length;
		int loop = 0;
		for (; loop < size; loop++) {
			views[loop].setVisibility(View.INVISIBLE);
		}
		for (loop = 0; loop < size; loop++) {
			AnimatorSet animatorSet = getAnim(views[loop]);
			animatorSet.setStartDelay(loop * 100 + 220);
			animatorSet.start();
		}
	}

	private void startLoading() {
		// The fade animator is created once. Its end handler hides the cover and hands off to
		// updateViews or the sliding cards, so every path that shows content goes through this
		// fade.
		if (mFadeAnimator == null) {
			mFadeAnimator = ObjectAnimator.ofFloat(mCoverView, "alpha", 1, 0);
			mFadeAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mCoverView.setVisibility(View.GONE);
					if (!isThreeAds()) {
						updateViews(true);
					} else {
						slideInAd();
						initAdContainerView();
					}

				}
			});
		}
		SharedPreferencesManager sharedPreferencesManager =
				LauncherModel.getInstance().getSharedPreferencesManager();
		// The ad and recommend flow runs only while this stored value is -1, which is also the
		// default when it is missing; otherwise the cover stays and nothing else loads.
		boolean isNotPremium =
				sharedPreferencesManager.getInt("key_gp_out_of_data", -1) == -1;
		if (isNotPremium) {
			if (LastPageAdManager.getInstance().hasAd()) {
				mAdShowed = 1;
				inflateAd();
				// An ad is already available, so the calling thread pauses 800 ms and then the
				// cover fades over the same 800 ms.
				final int time = 800;
				try {
					Thread.sleep(time);
				} catch (Exception e) {
				}
				mFadeAnimator.setDuration(time);
				mFadeAnimator.start();
			} else {
				mFadeAnimator.setDuration(800);
				if (mLoadingAnimator == null) {
					// No ad yet: the cover spins 0 to 360 degrees per 800 ms pass. A repeat count
					// of 2 gives three passes, 2400 ms in all, unless onAdLoaded ends it early.
					mLoadingAnimator = ObjectAnimator.ofFloat(mCoverView, "rotationY", 0, 360);
					mLoadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
					mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// If the spin ends with no ad, this waits 500 ms more and checks again
							// before falling back to a recommend card.
							if (!LastPageAdManager.getInstance().hasAd()) {
								try {
									Thread.sleep(500);
								} catch (Exception e) {
								}
							}
							if (LastPageAdManager.getInstance().hasAd()) {
								mAdShowed = 1;
								inflateAd();
								mFadeAnimator.start();
							} else if (isNotPremium && GoHttpHeadUtil
									.isExistGooglePlay(getApplicationContext())) {
								mRecommendItem = getRecommendItem();
								if (mRecommendItem >= 0 && mRecommendItem < 3) {
									// The fade starts first, but its end callback comes only after
									// 800 ms. inflateRecommend runs at once on this thread, so
									// mAdContainer is set before the fade handler needs it.
									mFadeAnimator.start();
									inflateRecommend();
								}
							}
						}
					});
				}
				mLoadingAnimator.setDuration(800);
				mLoadingAnimator.setRepeatCount(2);
				mLoadingAnimator.start();
			}
		}
	}

	private void statisticsAdClick() {

		if (mAds == null) {
			return;
		}
		for (AdViewBean adInfo : mAds) {
			switch (mAdShowed) {
				case 1:
					break;
				case 2:
					break;
			}
		}


	}
	/**
	 * Builds a code string per ad: mode 2 appends "4135", and any other mode appends "2". For
	 * example, two ads in mode 1 give "022".
	 */
	private void statisticsAdShow() {
		if (mAds != null) {
			String data = "0";
			for (AdViewBean bean : mAds) {
				switch (mAdShowed) {
					case 2:
						data += "4";
						data += "1";
						data += "3";
						data += "5";
						break;
					default:
						data += "2";
						break;
				}
			}
		}

	}
	/**
	 * Records only the first exit action. The codes passed in are "2" for a recommend click, "3"
	 * for the toolbar back, "4" for the back key and "5" for the home key.
	 */
	private void uploadAdOperate(String operateType) {
		if (mOperateStatisticsShwed) {
			return;
		}
		mOperateStatisticsShwed = true;
	}

	@Override
	public void onAdLoaded() {
		// Ending a running spin fires its end listener at once, so content appears without waiting
		// for the remaining passes.
		if (!isFinishing() && !isDestroyed()) {
			if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
				mLoadingAnimator.end();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Detaching the listener first stops the manager from calling onAdLoaded on a closing
		// page.
		LastPageAdManager.getInstance().setAdListener(null);
		if (!mOperateStatisticsShwed) {
			uploadAdOperate("4");
		}
		super.onBackPressed();
	}
	private void initToolbar() {
		View backView = V.f(this, R.id.ib_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LastPageAdManager.getInstance().setAdListener(null);
				if (!mOperateStatisticsShwed) {
					uploadAdOperate("3");
				}
				// Calls the superclass directly, skipping this class's onBackPressed, so this path
				// records "3" and not "4".
				RemindScanAdNewActivity.super.onBackPressed();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before anything below looks up views.
		setContentView(R.layout.activity_ad_new);
		if (Machine.isSamsung()) {
			mOffset=10;
		}
		setBackground(AppStateManager.getInstance().getState());
		initToolbar();

		Intent intent = getIntent();
		if (intent != null) {
			// Read before initViews, which chooses the description text by this style.
			mWindowsStyle=intent
					.getIntExtra("key_remind_scan_style", RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS);
		}

		initViews();

		MainApplication.getGlobalEventBus().register(this);
		MainApplication.getGlobalEventBus().register(mOnAdClickEvent);
		// The end of the spin or fade drives the rest of the page, so views and event
		// subscriptions must exist before this call.
		startLoading();
		statisticsFinShow();
		LastPageAdManager.getInstance().setAdListener(this);
		// ENTRANCE_LASTPAGE identifies this page; onEventMainThread only reacts to home events that carry the
		// same value.
		mHomeKeyEventReceiver = new HomeKeyEventReceiver(AdEntry.ENTRANCE_LASTPAGE);
		registerReceiver(mHomeKeyEventReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		mOperateStatisticsShwed = false;
		// Start time of the page, kept in a field.
		mTimePageShow = System.currentTimeMillis();
	}
	@Override
	public void onDestroy() {
		// Undoes, in order, the listener, the event-bus registrations and the receiver set up in
		// onCreate; the receiver must have been registered, or unregistering it throws.
		LastPageAdManager.getInstance().setAdListener(null);
		destroyAd();
		MainApplication.getGlobalEventBus().unregister(this);
		MainApplication.getGlobalEventBus().unregister(mOnAdClickEvent);
		unregisterReceiver(mHomeKeyEventReceiver);
		super.onDestroy();
	}

	private void initViews() {
		mCoverView = (ImageView) findViewById(R.id.iv_safe);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mDescView = (TextView) findViewById(R.id.tv_desc);
		// Style REMIND_SCAN_TYPE_BROWSER shows a per-browser count only when ScanMaster has card
		// 1; the cast assumes that card is a BrowserBean.
		if (mWindowsStyle == RemindScanFloatWindow.REMIND_SCAN_TYPE_BROWSER) {
			mTitleView.setText(getResources().getString(R.string.remind_scan_result_title));
			BaseCardBean card = ScanMaster.getInstance().getCard(1);
			if (card != null) {
				BrowserBean cardBrowser = (BrowserBean) card;
				mDescView.setText(getString(R.string.remind_scan_result_desc, cardBrowser.mCount));
			} else {
				mDescView.setText(getString(R.string.remind_scan_result_desc_all));
			}
		} else {
			mDescView.setText(getResources().getString(R.string.finish_no_threads));
		}

		// initCard reads holder pos % 3, so this list must contain at least three holders before
		// any card is built.
		mAdHolder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
		mAdHolderList = new LinkedList<>();
		mAdCvContainer = (ContainerView)findViewById(R.id.cv_AdContainer);
	}

	/**
	 * Copies the list so exChangeCard can rotate the copy without changing mAds; mAds must not be
	 * null here.
	 */
	public void initAdContainerView(){
		//  拷贝一份广告数据
		mAdViewBeans = new ArrayList<AdViewBean>();
		for (AdViewBean bean:mAds) {
			mAdViewBeans.add(bean);
		}
		//初始化View
		mAdCvContainer.initCardView(this, R.layout.ad_sliding_card_item,R.id.sliding_card_content_view);
	}
	/**
	 * 更换一个卡片
	 */
	@Override
	public void exChangeCard() {
		// Rotates the deck one place: [A, B, C] becomes [B, C, A]. An empty list throws.
		AdViewBean bean = mAdViewBeans.get(0);
		mAdViewBeans.remove(0);
		mAdViewBeans.add(bean);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnHomeClickEvent event) {
		// Only home events tagged with this page's entrance id count; others are ignored.
		if (event.getPageId() == AdEntry.ENTRANCE_LASTPAGE &&
				!mOperateStatisticsShwed) {
			uploadAdOperate("5");
			Log.d(TAG, "上传数据HOME数据");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Marks that the page came back from the background, so onResume should reposition the
		// header.
		mFlagRestart = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Places the title and description directly at the end values of getTitleAnim and
		// getDescAnim, e.g. x = 48dp and sizes 20 and 12.
		if (mFlagRestart && LastPageAdManager.getInstance().hasAd()) {
			mDescView.setX(ToolUtil.dp2px(48f, this));
			mDescView.setY(V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset, this));
			mDescView.setTextSize(12f);
			mTitleView.setX(ToolUtil.dp2px(48f, this));
			mTitleView.setY(V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset, this));
			mTitleView.setTextSize(20f);
		}
	}
	@Override
	public void initCard(SlidingCard view, int pos) {
		// Cards are recycled by position: pos 4 uses holder and ad index 1.
		mfl_adplaceholder = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
		FrameLayout mFrameLayout = mAdHolderList.get(pos%3);
		// A view can have only one parent, so the holder is detached from its previous card before
		// being added to this one.
		if(mFrameLayout.getParent() !=null){
			ViewGroup viewParent = (ViewGroup) mFrameLayout.getParent();
			viewParent.removeView(mFrameLayout);
		}
		mfl_adplaceholder.addView(mFrameLayout);
		updateViews(mAdViewBeans.get(pos%3),mAdHolderList.get(pos%3));
	}

	/**
	 * With a true argument, slideInAd runs after each ad is bound. With no ads, a valid recommend
	 * index (0 to 2) shows the recommend card instead.
	 */
	private void updateViews(boolean locationJWAdFirst) {
		if (mAds != null) {
			for (AdViewBean adInfo : mAds) {
				Context appContext = this.getApplicationContext();
				BindAdHelper.setName(adInfo, mAdTitleView);
				BindAdHelper.setDesc(adInfo, mAdDetailView);
				BindAdHelper.setButton(adInfo, mInstallButton);
				BindAdHelper.setIcon(appContext, adInfo, mAdIconView);
				BindAdHelper.setBanner(appContext, adInfo, mAdCoverView);
				BindAdHelper.doSthSpeciallyOnShown(adInfo);
				if (locationJWAdFirst) {
					slideInAd();
				}
				BindAdHelper.helpAppCenterShowStaticstic(getApplicationContext(), adInfo);
				statisticsAdShow();
			}
		} else if (mRecommendItem >= 0 && mRecommendItem < 3) {
			slideInRecommend();
		}
	}

	/**
	 * Binds one ad into the views found inside the given holder, not into the activity's own
	 * fields, so each sliding card shows its own ad.
	 */
	private void updateViews(AdViewBean adInfo, FrameLayout mFrameLayout) {
		Context appContext = this.getApplicationContext();
		TextView adTitleView = (TextView)V.f(mFrameLayout,R.id.tv_ad_title);
		TextView adDetailView = (TextView)V.f(mFrameLayout,R.id.tv_ad_desc);
		TextView installButton = (TextView)V.f(mFrameLayout,R.id.btn_ad_download);
		RoundImageView adIconView = (RoundImageView)V.f(mFrameLayout,R.id.iv_ad_icon);
		AdRoundCornerImageView adCoverView = (AdRoundCornerImageView)V.f(mFrameLayout,R.id.iv_ad_cover);
		BindAdHelper.setName(adInfo,adTitleView);
		BindAdHelper.setDesc(adInfo,adDetailView);
		BindAdHelper.setButton(adInfo,installButton);
		BindAdHelper.setIcon(appContext,adInfo,adIconView);
		BindAdHelper.setBanner(appContext,adInfo,adCoverView);
		BindAdHelper.doSthSpeciallyOnShown(adInfo);
		BindAdHelper.helpAppCenterShowStaticstic(getApplicationContext(), adInfo);
	}

	private void statisticsFinShow(){
	}
}
