/*
 * Lock-screen view group that shows the locked app's icon, title and background, and hosts a
 * number or graphic password panel plus an optional fingerprint panel, each inflated from a
 * ViewStub. onFinishInflate binds the child views and, on fingerprint-capable devices, inflates
 * the fingerprint panel at once. setShowLockerType then picks the visible panel, and the
 * ILockerView calls are forwarded to whichever panel is visible. onShow and onDismiss bracket a
 * display cycle through mIsShow, binding the icon loader and placing icon and title either in the
 * header (ad available) or the main area. dismissLock plays a 300 ms exit animation and reports
 * its start and end to the caller.
 */
package a.zero.antivirus.security.function.applock.view.widget;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.AppLockAdManager;
import a.zero.antivirus.security.function.applock.RecommendAppLocker;
import a.zero.antivirus.security.function.applock.fingerprint.FingerprintHelper;
import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.view.AppLockAdLayout;
import a.zero.antivirus.security.function.applock.view.widget.graphic.LockerGraphicPasswordPanel;
import a.zero.antivirus.security.function.applock.view.widget.number.LockerNumberPasswordPanel;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.device.SmartBarUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Most ILockerView methods forward to whichever password panel is visible, so a call made before
 * any panel is shown is dropped.
 */
public class LockerViewGroup extends LinearLayout implements ILockerView {

    public static final String TAG = "LockerViewGroup";
    /**
     * Root content view; dismissLock fades it and updateWallpaper's ancient style gives it a solid
     * colour.
     */
    private View mMainView;
    private ImageView mImageViewIcon;
	/**
	 * Each stub is inflated at most once, in setShowLockerType; afterwards ViewStub.setVisibility
	 * acts on the inflated panel, which is how fingerprintChangeUI shows and hides panels through
	 * the stubs.
	 */
	private ViewStub mNumberPasswordPanelViewStub;
	private ViewStub mGraphicPasswordPanelViewStub;
	/**
	 * Assigned and inflated only in onFinishInflate on SDK 6 devices with fingerprint support;
	 * null otherwise, so setShowLockerType checks it before use.
	 */
	private ViewStub mFingerprintPanelViewStub;
	/**
	 * Null until setShowLockerType first inflates the matching stub, which is why every forwarding
	 * method tests for null before testing visibility.
	 */
	private LockerNumberPasswordPanel mLockerNumberPasswordPanel;
	private LockerGraphicPasswordPanel mLockerGraphicPasswordPanel;
	private FrameLayout mAdContainer;
	private AppLockAdLayout mAppLockAdLayout;
    private Context mContext;
    /**
     * Set in onFinishInflate when the reported screen height is 800 pixels or less.
     */
    private boolean mNeedScaleAd;
    /**
     * Loaded only on fingerprint-capable devices; fingerprintChangeUI plays it on error messages.
     */
    private Animation mAnimShake;
    /**
     * Hint text inside the inflated fingerprint panel; null when that panel was never inflated.
     */
    private TextView mFingerprintHint;
    /**
     * Small hint under a password panel that shows the fingerprint prompt or a fingerprint error.
     */
    private TextView mScanFingerprintHint;

	private TextView mAppTitle;

	/**
	 * Handed to a panel only when setShowLockerType shows it, so it must be set before that call
	 * to reach the panel.
	 */
	public ILockerChangeListener mLockerChangeListener;
	/**
	 * Blocks a second dismissLock while the exit animation runs; cleared in the animation's end
	 * callback.
	 */
	private  boolean mIsStartAnim = false;
	/**
	 * True between onShow and onDismiss; makes both run once per cycle and lets setLockerApp
	 * refresh the icon only while shown.
	 */
	private boolean mIsShow = false;
	
	private LockerHeaderView mLockerHeaderView;
	/**
	 * Selects the fixed colour and image background in updateWallpaper instead of the icon-based
	 * one.
	 */
	boolean mIsAncientStyle = false;
	/**
	 * updateAppIcon returns early when this is empty, but updateWallpaper calls equals on it
	 * directly, so setLockerApp must run before updateWallpaper.
	 */
	private String mPackageName;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

		}
	};
	
    /**
     * Children are not available yet; they are bound in onFinishInflate.
     */
    public LockerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

	/**
	 * Does nothing while an exit animation runs or while this view is GONE. Fades the main view,
	 * slides the visible password panel down and the icon and header up; the caller's callbacks
	 * hang off the icon/header animation.
	 */
	public synchronized void dismissLock(final OnLockerDismissListener onLockerDismissListener) {

		if (mIsStartAnim || getVisibility() == View.GONE) {
			return ;
		}

		mIsStartAnim = true;
		Animation alphaAnimation =  new AlphaAnimation(1f,0f);
		alphaAnimation.setDuration(300);
		mMainView.startAnimation(alphaAnimation);
		// Panel slide distance in pixels, e.g. a 1920-pixel-high display gives 1920 - 642 = 1278
		// pixels downward.
		int height = getResources().getDisplayMetrics().heightPixels - 642;
		// Only the Y end is absolute; the X deltas and Y start are zero, so the panel moves
		// straight down.
		TranslateAnimation pwdTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.ABSOLUTE,height);

		pwdTranslateAnimation.setDuration(300);
		if (mLockerNumberPasswordPanel != null && mLockerNumberPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerNumberPasswordPanel.startAnimation(pwdTranslateAnimation);
		} else if (mLockerGraphicPasswordPanel != null && mLockerGraphicPasswordPanel.getVisibility() == View.VISIBLE) { // graphic
			mLockerGraphicPasswordPanel.startAnimation(pwdTranslateAnimation);
		}
        // A negative absolute Y end moves the icon and header up by 624 pixels.
        TranslateAnimation androidTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.ABSOLUTE,-624f);
        androidTranslateAnimation.setDuration(300);
        // All three animations last 300 ms, so this listener's end callback marks the end of the
        // whole exit.
        androidTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				if (onLockerDismissListener != null) {
					onLockerDismissListener.onDismissAnimStart();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (onLockerDismissListener != null) {
					onLockerDismissListener.onDismissAnimEnd();
				}
                // Re-enables dismissLock for the next show cycle.
                mIsStartAnim = false;
			}
		});
        mImageViewIcon.startAnimation(androidTranslateAnimation);
        mLockerHeaderView.startAnimation(androidTranslateAnimation);
	}

	/**
	 * Handles a message from the fingerprint flow: "lock_out" and "switch_mode" leave the
	 * fingerprint panel for the password panel chosen in settings, and any other text is shown as
	 * an error with a shake. Uses views bound only on fingerprint-capable devices.
	 */
	public void fingerprintChangeUI(String msg) {

		Loger.d(TAG, "msg: " + msg + (mFingerprintHint.getVisibility() == View.VISIBLE) + " " + (mFingerprintPanelViewStub.getVisibility() == View.VISIBLE));
		if("lock_out".equals(msg)) {

			if(AppLockerSettingManager.getInstance().isNumberLocker()) {
				// On a stub that is not yet inflated, VISIBLE inflates it; on an inflated one it
				// shows the panel.
				mNumberPasswordPanelViewStub.setVisibility(VISIBLE);
			} else {
				mGraphicPasswordPanelViewStub.setVisibility(VISIBLE);
			}
			// On lock-out the scan hint is emptied, while switch_mode below shows the prompt
			// instead.
			mScanFingerprintHint.setText("");
			mFingerprintPanelViewStub.setVisibility(GONE);
		} else if("switch_mode".equals(msg)){

			if(AppLockerSettingManager.getInstance().isNumberLocker()) {
				mNumberPasswordPanelViewStub.setVisibility(VISIBLE);
			} else {
				mGraphicPasswordPanelViewStub.setVisibility(VISIBLE);
			}

			// Sets the prompt only when the hint was hidden, so a hint already on screen keeps its
			// current text.
			if(mScanFingerprintHint.getVisibility() == GONE) {

				mScanFingerprintHint.setVisibility(VISIBLE);
				mScanFingerprintHint.setText(MainApplication.getAppContext().getString(R.string.locker_fingerprint_hint2));
				mScanFingerprintHint.setTextColor(0x4EFFFFFF);
			}
			mFingerprintPanelViewStub.setVisibility(GONE);
		} else if(mFingerprintHint != null){
			mFingerprintHint.setText(msg);
			mFingerprintHint.setTextColor(0xFFF97C89);
			mFingerprintHint.startAnimation(mAnimShake);
			if(mScanFingerprintHint.getVisibility() == VISIBLE){
				mScanFingerprintHint.setText(msg);
				mScanFingerprintHint.setTextColor(0xFFF97C89);
				mScanFingerprintHint.startAnimation(mAnimShake);
			}
		}

	}
	/**
	 * Empties the container, then adds adView at 290 x 145 dp, e.g. 870 x 435 pixels at density
	 * 3.0. A view that already has a parent is not added, leaving the container empty.
	 */
	private void addAdView(View adView,ViewGroup adContainer) {
		adContainer.removeAllViews();
		if (adView.getParent() == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, getResources().getDisplayMetrics()));
			adContainer.addView(adView,params);
		}
	}
	
	/**
	 * Returns null when either argument is null. Otherwise places a fresh FrameLayout in
	 * adContainer, empties the previous ad layout's content, and wraps the new frame and ad in an
	 * AppLockAdLayout kept for onDestroy.
	 */
	public AppLockAdLayout getFitAppLockAdLayout(ViewGroup adContainer,IAdWrapper iAdWrapper) {
		if (iAdWrapper == null || adContainer == null) {
			return null;
		}
		
		FrameLayout viewGroup = new FrameLayout(getContext());
		addAdView(viewGroup,adContainer);
		if (mAppLockAdLayout != null) {
			// The cast requires the previous layout's content view to be a FrameLayout.
			FrameLayout mAdViewContainer = (FrameLayout) mAppLockAdLayout.getContentView();
			mAdViewContainer.removeAllViews();
		}
		
		AppLockAdLayout appLockAdLayout =  getAppLockAdLayout(viewGroup,iAdWrapper);
		mAppLockAdLayout = appLockAdLayout;
		return appLockAdLayout;
	}


    /**
     * True only when the package differs from both names compared here and the ad manager reports
     * an ad. Reached only through updateAppIcon after its empty check, so mPackageName is non-null
     * here.
     */
    private boolean canShowAdView() {
        if (!"a.zero.antivirus.security".equals(mPackageName) && AppLockAdManager.getInstance().hasAd() && !mPackageName.equals("a.zero.antivirus.security.bookmarks")) {
        	return true;
		}
		return false;
    }

	private AppLockAdLayout getAppLockAdLayout(FrameLayout viewGroup, IAdWrapper iAdWrapper) {
		AppLockAdLayout appLockAdLayout = new AppLockAdLayout(mContext, viewGroup);
		appLockAdLayout.setAd(iAdWrapper);
		return appLockAdLayout;
	}

    /**
     * Shows icon and title in the main area and hides the header copies, the reverse of the ad
     * branch in updateAppIcon. The bookmarks package gets a fixed drawable and string in place of
     * a loaded icon and app name.
     */
    private void showNoAdView(){
		mAdContainer.setVisibility(View.GONE);

		mImageViewIcon.setVisibility(View.VISIBLE);
		mAppTitle.setVisibility(View.VISIBLE);
		if (!mPackageName.equals("a.zero.antivirus.security.bookmarks")) {
			IconLoader.getInstance().displayImage(mPackageName, mImageViewIcon);
			mAppTitle.setText(AppUtils.getAppName(getContext(), mPackageName));
		} else {
			mImageViewIcon.setImageResource(R.drawable.browser_bookmark_icon);
			mImageViewIcon.setAlpha(1f);
			mAppTitle.setText(getContext().getString(R.string.bookmark_locker_title));
		}

		if (mLockerHeaderView != null) {
			ImageView headerIcon = mLockerHeaderView.getAppIcon();
			TextView  headerTitle = mLockerHeaderView.getAppTitle();
			if (headerIcon != null) {
				headerIcon.setVisibility(View.GONE);
			}
			if (headerTitle != null) {
				headerTitle.setVisibility(View.GONE);
			}
		}
	}

	private void showAd() {
	}
	
	/**
	 * Places icon and title in the header when an ad can show, otherwise in the main area; an
	 * empty or null package name leaves every view unchanged.
	 */
	private void updateAppIcon(){
		if (TextUtils.isEmpty(mPackageName)) {
			return;
		}

		if (canShowAdView()) {
			showAd();

			// with an ad, the app icon and title move into the header
			if (mLockerHeaderView != null) {
				ImageView headerIcon = mLockerHeaderView.getAppIcon();
				TextView  headerTitle = mLockerHeaderView.getAppTitle();
				if (headerIcon != null) {
					headerIcon.setVisibility(View.VISIBLE);
					if (!mPackageName.equals("a.zero.antivirus.security.bookmarks")) {
						IconLoader.getInstance().displayImage(mPackageName, headerIcon);
					} else {
						// The header uses a different drawable for bookmarks than showNoAdView's
						// main area.
						headerIcon.setImageResource(R.drawable.star);
					}
				}
				if (headerTitle != null) {
					headerTitle.setVisibility(View.VISIBLE);
					if (!mPackageName.equals("a.zero.antivirus.security.bookmarks")) {
						headerTitle.setText(AppUtils.getAppName(getContext(), mPackageName));
					} else {
						headerTitle.setText(getContext().getString(R.string.bookmark_locker_title));
					}
				}
			}
		} else {
			showNoAdView();
		}
	}
	
	private void statisticsAdCard(int chanceId,int result){
		return;
	}
	
	private void statisticsAdCardClicked(int chanceId) {
		return;
	}

    /**
     * Receives the start and end of the icon/header animation that dismissLock starts.
     */
    public interface OnLockerDismissListener {
        public void onDismissAnimStart();
        
        public void onDismissAnimEnd();
	}

	/**
	 * Runs once per show cycle: unbinds the icon loader bound in onShow, asks the ad manager for
	 * the next ad, hides the guide hint shown by updateLocker and empties the ad container.
	 */
	public void onDismiss() {
		if (mIsShow) {
			mIsShow = false;
			IconLoader.getInstance().unbindServicer(this);
			
			AppLockAdManager.getInstance().requestAd();
			findViewById(R.id.locker_has_init_hint).setVisibility(View.GONE);
			mAdContainer.removeAllViews();
		}
    }

	/**
	 * Releases only the most recent layout from getFitAppLockAdLayout; does nothing when none was
	 * created.
	 */
	public void onDestroy() {
		if (mAppLockAdLayout != null) {
			mAppLockAdLayout.onDestroy();
		}
	}

    public LockerHeaderView getLockerHeaderView() {
        return mLockerHeaderView;
    }
    
    /**
     * Null when no header view was found at inflation.
     */
    public ImageView getHeaderIcon() {
        if (mLockerHeaderView != null) {
            return mLockerHeaderView.getAppIcon();
        } else {
            return null;
        }
    }
    
    public TextView getHeaderTitle() {
        if (mLockerHeaderView != null) {
            return mLockerHeaderView.getAppTitle();
        } else {
            return null;
        }
    }

    
	/**
	 * Builds a key such as "en_US" from the default locale, changing case with US rules so the
	 * device locale's case mapping cannot change the letters. A locale without a country gives
	 * e.g. "en_".
	 */
	public String getSystemUserLangKeycode() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage().toLowerCase(Locale.US) + "_" + locale.getCountry().toUpperCase(Locale.US);
	}
	
	/**
	 * Forwards to the number panel if present and visible, else to the graphic panel under the
	 * same test; with neither visible the call is dropped. The methods below follow the same
	 * order.
	 */
	@Override
	public void numberPasswordChange(String password) {
		if (mLockerNumberPasswordPanel != null && mLockerNumberPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerNumberPasswordPanel.numberPasswordChange(password);
		} else if (mLockerGraphicPasswordPanel != null && mLockerGraphicPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerGraphicPasswordPanel.numberPasswordChange(password);
		}

	}
	
	@Override
	public void prepareAnimation() {
		if (mLockerNumberPasswordPanel != null && mLockerNumberPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerNumberPasswordPanel.prepareAnimation();
		} else if (mLockerGraphicPasswordPanel != null && mLockerGraphicPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerGraphicPasswordPanel.prepareAnimation();
		}
	}
	
	/**
	 * setShowLockerType calls this with false after switching panels.
	 */
	@Override
	public void reset(boolean showCursor) {
		if (mLockerNumberPasswordPanel != null && mLockerNumberPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerNumberPasswordPanel.reset(showCursor);
		} else if (mLockerGraphicPasswordPanel != null && mLockerGraphicPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerGraphicPasswordPanel.reset(showCursor);
		}	
	}
	
	/**
	 * Refreshes icon and title at once only while shown; otherwise onShow does it.
	 */
	public void setLockerApp(String packageName) {
		mPackageName = packageName;
		if (mIsShow) {
			updateAppIcon();
		}
	}
	
	/**
	 * Panels already shown keep the old listener until setShowLockerType runs again.
	 */
	@Override
	public void setOnLockerChangeListener(ILockerChangeListener listener) {
		mLockerChangeListener = listener;
	}
	
	/**
	 * Dropped when no header view was bound.
	 */
	public void setOnLockerHeaderItemClickListener(LockerHeaderView.OnLockerHeaderItemClickListener listener) {
		if (mLockerHeaderView != null) {
			mLockerHeaderView.setOnLockerHeaderItemClickListener(listener);
		}
	}
	/**
	 * 
	 * @param isNumberLocker
	 *            show NumberLocker
	 */
	public void setShowLockerType(boolean isNumberLocker) {
		// Passes hideFingerprint as false, so the fingerprint rules in the two-argument form
		// decide what appears.
		setShowLockerType(isNumberLocker, false);
	}
	
	@Override
	public void setVisible(int visibility, int letterPosition) {
		if (mLockerNumberPasswordPanel != null && mLockerNumberPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerNumberPasswordPanel.setVisible(visibility, letterPosition);
		} else if (mLockerGraphicPasswordPanel != null && mLockerGraphicPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerGraphicPasswordPanel.setVisible(visibility, letterPosition);
		}
	}
	
	@Override
	public void showPwdError() {
		if (mLockerNumberPasswordPanel != null && mLockerNumberPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerNumberPasswordPanel.showPwdError();
		} else if (mLockerGraphicPasswordPanel != null && mLockerGraphicPasswordPanel.getVisibility() == View.VISIBLE) {
			mLockerGraphicPasswordPanel.showPwdError();
		}
	}
	
	/**
	 * Shows the chosen panel, lets the header reflect the fingerprint and password state, and
	 * reveals the guide hint when needShowGuide; onDismiss hides it again. Requires the header
	 * view to be bound.
	 */
	public void updateLocker(boolean has_enabled_fingerprint_before, boolean isNumberLocker,
			boolean go_to_input_password, boolean needShowGuide) {
		Loger.d(TAG, "update lockerxx");
		setShowLockerType(isNumberLocker);
		mLockerHeaderView.switchLocker(has_enabled_fingerprint_before, go_to_input_password);
		if (needShowGuide) {
			findViewById(R.id.locker_has_init_hint).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Ancient style uses a fixed colour plus image and hides the icon background; otherwise the
	 * background is built from the locked app's icon, or a fixed gradient for bookmarks.
	 */
	public void updateWallpaper() {
		LauncherModel.getInstance().getSharedPreferencesManager();
		if (mIsAncientStyle) {
			mMainView.setBackgroundColor(Color.argb(0xFF, 64, 165, 255));
			ImageView ancientBG = (ImageView) findViewById(R.id.locker_main_bg_earth);
			ancientBG.setVisibility(VISIBLE);
			ancientBG.setImageResource(R.drawable.locker_bluesky_bg); 
			findViewById(R.id.locker_main_bg_img).setVisibility(GONE);
		} else {
			long s = System.currentTimeMillis();

			Loger.d(TAG, "pkg name: " + mPackageName);

			ImageView appBg = (ImageView) findViewById(R.id.locker_main_bg_img);
			appBg.setVisibility(VISIBLE);

			if(!mPackageName.equals("a.zero.antivirus.security.bookmarks")){

				Drawable appIcon = AppUtils.getIconByPkgname(this.getContext(), mPackageName);
				GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
						0x44636364, 0x4498A0AA
				});
				// The icon is the bottom layer and the gradient is drawn over it.
				LayerDrawable ld = new LayerDrawable(new Drawable[]{appIcon, gd1});

				// Alpha param
				appIcon.setAlpha(40);
				int inset;
				// Inset param
				DrawUtil.resetDensity(getContext());
				float aspect = (float) DrawUtil.sHeightPixels / DrawUtil.sWidthPixels;
				// Inset grows with the screen's height-to-width ratio, e.g. 1920 x 1080 gives
				// 1.778, and a 192-pixel icon gives 192 * 0.778 / 2 * 0.7 = 52 pixels.
				inset = (int) (appIcon.getIntrinsicHeight() * (aspect - 1F) / 2F * 0.7);
				// The right inset is negative, e.g. -62 for an inset of 52, so the icon layer
				// reaches past the right edge of the bounds.
				ld.setLayerInset(0, inset, inset, (int) -(inset * 1.2F), inset);

				Bitmap bgBitmap = DrawUtil.drawable2Bitmap(ld);

				// Bitmap rendering and fakeGaussBlur with 15 come from DrawUtil; the elapsed time
				// is logged below.
				bgBitmap = DrawUtil.fakeGaussBlur(bgBitmap, 15);

				appBg.setImageBitmap(bgBitmap);
				Loger.d(TAG, "blur time " + (System.currentTimeMillis() - s));

			} else {
				appBg.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
						0xFF282D44, 0xFF1C1E28
				}));
			}
		}

	}


	/**
	 * Inflates the requested panel on first use, shows it, hides the other and hands it
	 * mLockerChangeListener. Then, on SDK 6 with fingerprint support and fingerprint mode on,
	 * shows either the full fingerprint panel (last unlock was by fingerprint) or the scan prompt;
	 * otherwise hides both. Ends with reset(false).
	 */
	public void setShowLockerType(boolean isNumberLocker, boolean hideFingerprint) {
		if (isNumberLocker) {
			if (mLockerNumberPasswordPanel == null) {
				mNumberPasswordPanelViewStub.inflate();
				mLockerNumberPasswordPanel = (LockerNumberPasswordPanel) findViewById(R.id.locker_pwd_number_panel);
			}

			mLockerNumberPasswordPanel.setVisibility(VISIBLE);
			if (mLockerGraphicPasswordPanel != null)
				mLockerGraphicPasswordPanel.setVisibility(GONE);
			
			mLockerNumberPasswordPanel.setOnLockerChangeListener(mLockerChangeListener);
		} else {
			if (mLockerGraphicPasswordPanel == null) {
				mGraphicPasswordPanelViewStub.inflate();
				mLockerGraphicPasswordPanel = (LockerGraphicPasswordPanel) findViewById(R.id.locker_pwd_graphic_panel);
			}
			mLockerGraphicPasswordPanel.setVisibility(VISIBLE);
			if (mLockerNumberPasswordPanel != null)
				mLockerNumberPasswordPanel.setVisibility(GONE);
			mLockerGraphicPasswordPanel.setOnLockerChangeListener(mLockerChangeListener);
		}

		if(hideFingerprint) {
			mScanFingerprintHint.setVisibility(View.GONE);
		}



        if (Machine.HAS_SDK_6 && FingerprintHelper.getInstance(mContext).isSupportFingerPrint()
				&& AppLockerSettingManager.getInstance().isFingerPrintModeOn()
				) {

			if(!hideFingerprint){
				if (mFingerprintPanelViewStub == null) {
					// With no fingerprint panel the views stay as they are; only the helper is
					// told through setIsEnroolFingerprintAfterPageLoadToTrue.
					FingerprintHelper.getInstance(mContext).setIsEnroolFingerprintAfterPageLoadToTrue();
				} else if(FingerprintHelper.getInstance(mContext).getLastTimeUnlockByFingerprint()) {

					mFingerprintPanelViewStub.setVisibility(VISIBLE);
					mFingerprintHint.setText(MainApplication.getAppContext().getString(R.string.locker_fingerprint_hint));
					mFingerprintHint.setTextColor(0xFFFFFFFF);
					mScanFingerprintHint.setVisibility(GONE);

					// Hiding the panel just shown leaves the fingerprint panel alone on screen, so
					// reset(false) below reaches neither panel.
					if(isNumberLocker) {
						mNumberPasswordPanelViewStub.setVisibility(GONE);
					}else {
						mGraphicPasswordPanelViewStub.setVisibility(GONE);
					}
				}else {
					mFingerprintPanelViewStub.setVisibility(GONE);
					mScanFingerprintHint.setVisibility(VISIBLE);
					mScanFingerprintHint.setText(MainApplication.getAppContext().getString(R.string.locker_fingerprint_hint2));
					mScanFingerprintHint.setTextColor(0x4EFFFFFF);
				}
			} else {
				// Hiding is also requested by the caller here, so both fingerprint views go away
				// whatever the settings.
				if(mFingerprintPanelViewStub != null)
				mFingerprintPanelViewStub.setVisibility(GONE);
				mScanFingerprintHint.setVisibility(GONE);

			}
        } else {
			mScanFingerprintHint.setVisibility(GONE);
			if(mFingerprintPanelViewStub != null)
			mFingerprintPanelViewStub.setVisibility(GONE);
		}

        reset(false);
	}

	/**
	 * Only the forget-password label is reloaded for the new locale.
	 */
	public void onLanguageChange() {
        ((TextView) findViewById(R.id.locker_header_forget_pwd)).setText(mContext.getResources().getString(R.string.locker_header_forget_pwd));
    }

	/**
	 * Runs once per show cycle: records the first-lock time for a non-empty package other than the
	 * one compared, initialises and binds the icon loader, then places icon and title.
	 */
	public void onShow() {
			if (!mIsShow) {
				mIsShow = true;
				if (!"a.zero.antivirus.security".equals(mPackageName) && !TextUtils.isEmpty(mPackageName)) {
					RecommendAppLocker.recordFirstLockOtherAppTime();
				}
				IconLoader.ensureInitSingleton(getContext());
				IconLoader.getInstance().bindServicer(this);
				updateAppIcon();
			}
	}

    /**
     * Binds child views once the XML is inflated; the other methods dereference these fields, so
     * they rely on this having run. Without SDK 6 and fingerprint support, the scan hint is hidden
     * and the fingerprint panel, its hint and mAnimShake stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        SmartBarUtil.hideSmartBar(this);
		mMainView = findViewById(R.id.locker_main);
		mImageViewIcon = (ImageView) findViewById(R.id.locker_main_icon);

		mAppTitle = (TextView) findViewById(R.id.locker_app_title);

		mLockerHeaderView = (LockerHeaderView) findViewById(R.id.locker_header_view);
        
		mNumberPasswordPanelViewStub = (ViewStub) findViewById(R.id.view_stub_pwd_number_panel);
		mGraphicPasswordPanelViewStub = (ViewStub) findViewById(R.id.view_stub_pwd_graphic_panel);

		mAdContainer = (FrameLayout) findViewById(R.id.app_lock_ads_container);
        
        DrawUtil.resetDensity(MainApplication.getAppContext());
		if ( DrawUtil.sHeightPixels <= 800 ) {
			mNeedScaleAd = true;
		} 
		mScanFingerprintHint = (TextView) findViewById(R.id.locker_use_fingerprint_hint);

		if (Machine.HAS_SDK_6 && FingerprintHelper.getInstance(mContext).isSupportFingerPrint()) {
			if (mFingerprintPanelViewStub == null) {
				mFingerprintPanelViewStub = (ViewStub) findViewById(R.id.view_stub_pwd_fingerprint_panel);
				mFingerprintPanelViewStub.inflate();
				// Leaves the fingerprint panel for the password panel: unlock mode 1 shows the
				// number stub, any other mode the graphic stub, and the scan prompt is shown.
				findViewById(R.id.locker_fingerprint_panel_switch_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if(mGraphicPasswordPanelViewStub != null) {
							if(AppLockerSettingManager.getInstance().getUnlockMode() == 1) {
								mNumberPasswordPanelViewStub.setVisibility(VISIBLE);
							}else {
								mGraphicPasswordPanelViewStub.setVisibility(VISIBLE);
							}
							mFingerprintPanelViewStub.setVisibility(GONE);
							mScanFingerprintHint.setVisibility(VISIBLE);
							mScanFingerprintHint.setText(MainApplication.getAppContext().getString(R.string.locker_fingerprint_hint2));
							mScanFingerprintHint.setTextColor(0x4EFFFFFF);
						}
					}
				});
				mFingerprintHint = (TextView) findViewById(R.id.locker_fingerprint_panel_hint);
			}
			mAnimShake = AnimationUtils.loadAnimation(MainApplication.getAppContext(), R.anim.left_right_shaking);
		} else{
			mScanFingerprintHint.setVisibility(GONE);
        }
        
    }
    
}
