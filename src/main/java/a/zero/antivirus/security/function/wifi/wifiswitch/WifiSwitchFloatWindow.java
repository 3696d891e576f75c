/*
 * Shows a full-width floating window at the top of the screen that animates through a three-step
 * Wi-Fi scan, then resizes for results, an ad or a settings row. show() inflates a fresh
 * WifiSwitchFloatLayout, adds it through WindowManager and slides it in. startScan() then drives a
 * loop: startScanItem fades in a step label, the rotate listener reads the WifiSwitchDetector
 * status and portal result, and fadeInResult shows a pass or risk icon, advances the detector
 * status and either starts the next step or posts a WifiSwitchScanEndEvent. expand() rebuilds the
 * window params before the layout animates, and dismiss() fades and removes the view, which is why
 * many animation callbacks check mContentView for null.
 */
package a.zero.antivirus.security.function.wifi.wifiswitch;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.function.wifi.WifiPortalCheck;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class WifiSwitchFloatWindow {

	private static final String TAG = "WIFI_SWITCH";

	private Context mContext;
	private WifiSwitchFloatLayout mContentView;
	private WindowManager.LayoutParams mWindowParams;
	private WindowManager mWindowManager;

	private boolean mIsContentViewAdded = false;
	private WifiSwitchDetector mWifDetector;
	private FloatWindowListener mListener;
	private ImageView mIconAd;
	private ViewGroup mAdHolder;
	private ImageView mAdCoverView;
	private TextView mBtnClosed;
	private View mAdContainer;
	/**
	 * Pixel heights: mHeightShort, mHeightMedium and mHeightSetting come from the dp constants in
	 * the constructor, while mAdHeight, mHeightAdHolder and mHeightLong are set by countHeightLong
	 * once the view width is known.
	 */
	private int mAdHeight;
	private int mHeightShort;
	private int mHeightMedium;
	private int mHeightLong;
	private int mHeightSetting;
	/**
	 * Holds the last target height passed through expand, which the settings toggle adds to or
	 * subtracts from.
	 */
	private int mHeightCurrent = mHeightShort;
	private int mHeightAdHolder;
	private ArrayList<IAdWrapper> mAds;
	private RoundImageView mAdIconView;
	private TextView mAdDetailView;
	private TextView mAdTitleView;
	
	private TextView mInstallButton;
	private RelativeLayout mBannerLayout;
	
	/**
	 * These dp values also act as style selectors for expand(); LONG is never converted to pixels,
	 * since its pixel height is computed from the view width instead.
	 */
	public static final int WIFI_SWITCH_WINDOW_HEIGHT_LONG = 400;
	public static final int WIFI_SWITCH_WINDOW_HEIGHT_MEDIUM = 130;
	public static final int WIFI_SWITCH_WINDOW_HEIGHT_SHORT = 60;
	public static final int WIFI_SWITCH_WINDOW_HEIGHT_SETTING = 40;
	
	/**
	 * mFlagIsShowSetting records whether the settings row is open, mFlagSettingClick blocks a
	 * second toggle until the current one finishes, mFlagDelay allows one extra loading rotation
	 * per scan, mFlagSwitch mirrors the feature switch drawable, and mFlagIsChangeType keeps the
	 * toast window type after the first add was refused.
	 */
	private boolean mFlagIsShowSetting = false;
	private boolean mFlagSettingClick = false;
	private boolean mFlagDelay = false;
	private boolean mFlagSwitch = true;
	private boolean mFlagIsChangeType = false;
	private SecuritySettingsManager mSettingManager;
	/**
	 * Step labels indexed by mScanCount; once the count passes the last index, startScanItem shows
	 * nothing more.
	 */
	private static final int[] SCAN_TYPE_ID = { R.string.wifi_scanning_security, R.string.wifi_scanning_portal, R.string.wifi_scanning_internet};
	private int mScanCount = 0;
	
	/**
	 * Runs after each loading rotation and turns the current detector step into a pass or fail
	 * through fadeInResult, or rotates once more to wait. Step 4 passes unless the cipher type is
	 * 1; step 2 passes with no portal or when an ad is available.
	 */
	private AnimatorListenerAdapter mRotateListener = new AnimatorListenerAdapter() {
		public void onAnimationEnd(android.animation.Animator animation) {
			super.onAnimationEnd(animation);
			if (mContentView == null) {
				return;
			}
			if (mWifDetector.getCurrentStatus() == 4) { // 检测是否加密
				Loger.i(TAG, "测试是否加密");
				if (WifiApManager.getInstance().getWifiCipherType() == 1) {
					fadeInResult(false);
				} else {
					fadeInResult(true);
				}
			} else if (mWifDetector.getCurrentStatus() == 1) { // 二次访问
				Loger.i(TAG, "测试是否二次访问");
				if (mWifDetector.getWifiPortalCheckResult() == WifiPortalCheck.WIFI_PORTAL_UNCHECKED) {
					// For WIFI_PORTAL_UNCHECKED, the first pass rotates once more so the check has
					// time to finish; the second pass decides from ad availability.
					if (!mFlagDelay) {
						mFlagDelay = true;
						mContentView.rotateLoading(mRotateListener);
					} else {
						if (!WifiSwitchAdManager.getInstance().hasAd()) {
							fadeInResult(false);
						} else {
							fadeInResult(true);
						}
					}
				} else if (mWifDetector.getWifiPortalCheckResult() == WifiPortalCheck.WIFI_NO_PORTAL) {
					fadeInResult(true);
				} else {
					// Any other portal result: without an ad, one extra rotation is allowed before
					// failing. mFlagDelay is shared with the unchecked branch and reset only by
					// startScan, so the extra rotation happens at most once per scan.
					if (!WifiSwitchAdManager.getInstance().hasAd()) {
						if (!mFlagDelay) {
							mFlagDelay = true;
							mContentView.rotateLoading(mRotateListener);
						} else {
							fadeInResult(false);
						}
					} else {
						fadeInResult(true);
					}
				}
			} else if (mWifDetector.getCurrentStatus() == 2) {// 测试能否访问外网
				Loger.i(TAG, "测试能否访问外网");
				if (mWifDetector.getWifiPortalCheckResult() == WifiPortalCheck.WIFI_NO_PORTAL) {
					fadeInResult(true);
				} else {
					if(WifiSwitchAdManager.getInstance().hasAd()) {
						fadeInResult(true);
					} else {
						fadeInResult(false);
					}
				}
			}
		};
	};

	/**
	 * Uses the application context for the window service and for inflation; mHeightLong stays
	 * unset until countHeightLong runs after the slide-in.
	 */
	public WifiSwitchFloatWindow(Context context, FloatWindowListener listener) {
		this.mListener = listener;
		this.mContext = context.getApplicationContext();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mSettingManager = LauncherModel.getInstance().getSecuritySettingManager();
		
		mHeightShort = ToolUtil.dp2px(WIFI_SWITCH_WINDOW_HEIGHT_SHORT, mContext);
		mHeightMedium = ToolUtil.dp2px(WIFI_SWITCH_WINDOW_HEIGHT_MEDIUM, mContext);
		mHeightSetting = ToolUtil.dp2px(WIFI_SWITCH_WINDOW_HEIGHT_SETTING, mContext);
	}

	/**
	 * These setters need show() to have created mContentView.
	 */
	public void setWifiIcon(int resId) {
		mContentView.setIconWifiScan(resId);
	}

	public void setTitle(int resId) {
		mContentView.getmTvTitle().setText(resId);
		mContentView.tvFadeIn(mContentView.getmTvTitle(), 400, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
	}

	public void setTitle(String title) {
		mContentView.getmTvTitle().setText(title);
	}

	/**
	 * With a non-null ssid the string resource is formatted with the ssid as its argument;
	 * otherwise the plain resource text is used.
	 */
	public void setStatus(int resId, String ssid) {
		if (ssid != null) {
			mContentView.getTvStatus().setText(mContext.getString(resId, ssid));
		} else {
			mContentView.getTvStatus().setText(resId);
		}
	}

	public void setStatus(String status) {
		mContentView.getTvStatus().setText(status);
	}

	/**
	 * Inflates a new layout, wires the stop and settings clicks, and builds params at the short
	 * height; the stop button stays hidden until expand reveals it.
	 */
	private void initView() {
		mContentView = (WifiSwitchFloatLayout) LayoutInflater.from(mContext).inflate(R.layout.wifi_switch_float_layout, null);
		mContentView.getTvStop().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListener.onClosedClick();
			}
		});
		mContentView.getTvStop().setVisibility(View.GONE);
		mContentView.getSettingButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Ignores clicks while a settings expand is running; the flag is cleared when that
				// animation ends.
				if (!mFlagSettingClick) {
					mFlagSettingClick = true;
					expand(1000, WIFI_SWITCH_WINDOW_HEIGHT_SETTING);
				}
			}
		});
		
		// A new view starts with the normal overlay type; show() sets the flag again if the add is
		// refused.
		mFlagIsChangeType = false;
		initWindowParams(mHeightShort);
	}

	/**
	 * Creates new params on every call, so expand() calls this before updateViewLayout. The toast
	 * type is reapplied here after a fallback; otherwise each resize would restore the refused
	 * type.
	 */
	private void initWindowParams(int height) {
		// Full width at the given height, not focusable and not touch-modal, so touches outside
		// the window go to the windows behind it.
		mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height, Machine.HAS_OREO
				? 2038 : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		if (mFlagIsChangeType) {
			mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}
		mWindowParams.gravity = Gravity.TOP;
		mWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * Shows the pass or risk icon, then after its fade advances the scan: step 4 always moves to
	 * 1, step 1 moves to 2 only on a pass, and step 2 ends the scan. Event codes are 1 for a
	 * failure at step 1, 0 for a pass at step 2 and 2 for a failure at step 2.
	 */
	private void fadeInResult(boolean status) {
		if (mContentView == null) {
			return;
		}
		if (status) {
			mContentView.getIconLoading().setImageResource(R.drawable.icon_wifiswitch_scan_ok);
		} else {
			mContentView.getIconLoading().setImageResource(R.drawable.ic_risk);
		}
		final boolean fStatus = status;
		mContentView.tvFadeIn(getLoadingIcon(), 500, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The incremented count picks the label for the next startScanItem call.
				mScanCount++;
				if (mWifDetector.getCurrentStatus() == 4) {
					mWifDetector.setCurrentStatus(1);// 第一步扫描完成后，进入下一步扫描
					fadeOutStatus();
				} else if (mWifDetector.getCurrentStatus() == 1) {
					if (fStatus) {
						mWifDetector.setCurrentStatus(2);// 进入下一步扫描
						fadeOutStatus();
					} else {
						MainApplication.getGlobalEventBus().post(new WifiSwitchScanEndEvent(1));
					}
				} else if (mWifDetector.getCurrentStatus() == 2) {
					if (fStatus) {
						MainApplication.getGlobalEventBus().post(new WifiSwitchScanEndEvent(0));
					} else {
						MainApplication.getGlobalEventBus().post(new WifiSwitchScanEndEvent(2));
					}
				}
			}
		});
	}

	/**
	 * Fades the current label out, resets the icon to the checking drawable and starts the next
	 * step with the already incremented mScanCount.
	 */
	private void fadeOutStatus() {
		if (mContentView == null) {
			return;
		}
		mContentView.fadeOutStatus(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (mContentView == null) {
					return;
				}
				mContentView.getIconLoading().setImageResource(R.drawable.ic_checking);
				startScanItem(mScanCount);
			}
		});
	}
	
	/**
	 * At the shown call sites, position is always mScanCount.
	 */
	private void startScanItem(int position) {
		if(mScanCount< SCAN_TYPE_ID.length) {
			// Records which layout instance started the fade, so a rotation is not started on a
			// layout that show() has replaced in the meantime.
			final int currentViewId = mContentView.hashCode();
			mContentView.fadeInStatus(SCAN_TYPE_ID[position], new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if(mContentView == null) {
						return;
					}
					if(currentViewId == mContentView.hashCode()) {
						mContentView.rotateLoading(mRotateListener);
					}
				}
			});
		}
	}

	/**
	 * Only margin-aware layout params are changed, and the left, top and bottom margins are set to
	 * zero.
	 */
	public void setRightMargins(View v, int marginRight) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, marginRight, 0);
			v.requestLayout();
		}
	}

	/**
	 * Replaces any existing window instead of reusing it, so show() can be called again while the
	 * window is showing.
	 */
	public void show() {
		mWifDetector = WifiSwitchDetector.getInstance();
		if (mIsContentViewAdded) {
			try {
				mWindowManager.removeView(mContentView);
			} catch (Exception e) {
				Loger.i(TAG, "remove view exception :" + e.getMessage());
			}
			mContentView = null;
		}
		initView();
		// If the overlay type is refused with a SecurityException, this retries once as a toast
		// window; a second failure propagates to the caller.
		try {
			mWindowManager.addView(mContentView, mWindowParams);
			mFlagIsChangeType = false;
		} catch (SecurityException exception) {
			mFlagIsChangeType = true;
			mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mWindowManager.addView(mContentView, mWindowParams);
		}
		mIsContentViewAdded = true;
		if (mContentView.getParent() == null) {
			Loger.i(TAG, "添加悬浮窗失败");
		} else {
			Loger.i(TAG, "添加悬浮窗成功");
		}
		// Scanning starts before the slide-in animation finishes.
		getViewScan().startScan();
		mContentView.translationIn(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mListener.onAnimInEnd();
				// The width is only measured after layout, so the long height is computed here
				// rather than in the constructor.
				countHeightLong();
			}
		});
	}

	/**
	 * The ad area is half the view width plus five quarters of the medium height. For example,
	 * width 1080 and mHeightMedium 390 give 540 + 1950/4 = 540 + 487 = 1027 for the holder, and
	 * with mHeightShort 180 a long height of 1207.
	 */
	private void countHeightLong() {
		if (mContentView == null) {
			return;
		}
		mAdHeight = mContentView.getWidth() * 1 / 2;
		mHeightAdHolder = mAdHeight + mHeightMedium * 5 / 4;
		mHeightLong = mHeightShort + mHeightAdHolder;
	}

	/**
	 * h selects a style by its dp constant, not a pixel height: LONG, MEDIUM or SETTING, and any
	 * other value falls back to the short height. Nothing happens unless the view is added.
	 */
	public void expand(int duration, final int h) {
		if (mContentView == null) {
			return;
		}
		final int windowStyle = h;
		int showHeight = mHeightShort;
		int toHeight = 0;
		if (mIsContentViewAdded) {
			if (windowStyle == WIFI_SWITCH_WINDOW_HEIGHT_LONG) {
				toHeight = mHeightLong;
			} else if (windowStyle == WIFI_SWITCH_WINDOW_HEIGHT_MEDIUM) {
				toHeight = mHeightMedium;
			} else if (h == WIFI_SWITCH_WINDOW_HEIGHT_SETTING) {
				if (!mFlagIsShowSetting) {
					toHeight = mHeightCurrent + mHeightSetting;
				} else {
					mContentView.tvFadeOut(mContentView.getSettingHolder(), 400, null);
					mContentView.getSettingHolder().setVisibility(View.GONE);
					toHeight = mHeightCurrent - mHeightSetting;
				}
				showHeight = mHeightCurrent;
				duration = 400;
			} else {
				toHeight = mHeightShort;
			}
			// The window jumps to the target height at once; the layout then animates from
			// showHeight to toHeight.
			mHeightCurrent = toHeight;
			initWindowParams(toHeight);
			mWindowManager.updateViewLayout(mContentView, mWindowParams);
			mContentView.expand(duration, showHeight, toHeight, new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (mContentView == null) {
						return;
					}
					mListener.onAnimExpendEnd();
					if(windowStyle== WIFI_SWITCH_WINDOW_HEIGHT_MEDIUM) {
						mContentView.showSettingButton();
						fadeInStopBtn(false);
						mContentView.showConfirmButton();
					} else if(windowStyle== WIFI_SWITCH_WINDOW_HEIGHT_LONG) {
						mContentView.showSettingButton();
						mContentView.getConfirmButton().setVisibility(View.GONE);
						showAd();
						mContentView.showStopButton();
					} else if(windowStyle== WIFI_SWITCH_WINDOW_HEIGHT_SHORT) {
						mContentView.getConfirmButton().setVisibility(View.GONE);
					} else if (windowStyle == WIFI_SWITCH_WINDOW_HEIGHT_SETTING) {
						// The stored switch value is applied only after the user has changed it;
						// otherwise mFlagSwitch keeps its current value, which starts as true.
						if (mSettingManager.isWifiSwitchChangeByUser()) {
							if (mSettingManager.getWifiSwitch()) {
	
								mFlagSwitch = true;
								mContentView.getFuncitonSwitch().setBackgroundResource(R.drawable.icon_wifiswitch_switchon);
							} else {
								mFlagSwitch = false;
								mContentView.getFuncitonSwitch().setBackgroundResource(R.drawable.icon_wifiswitch_switchdown);
							}
						}
	
						// Each click flips mFlagSwitch, saves it and posts
						// WifiSwitchSettingChangedEvent; the listener is attached again on every
						// settings open or close.
						mContentView.getFuncitonSwitch().setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View arg0) {
	
								mSettingManager.setWifiSwitchChangeByUser(true);
								if (mFlagSwitch) {
									mFlagSwitch = false;
									mContentView.getFuncitonSwitch().setBackgroundResource(R.drawable.icon_wifiswitch_switchdown);
									mSettingManager.setWifiSwitch(mFlagSwitch);
								} else {
									mFlagSwitch = true;
									mContentView.getFuncitonSwitch().setBackgroundResource(R.drawable.icon_wifiswitch_switchon);
									mSettingManager.setWifiSwitch(mFlagSwitch);
								}
	
								MainApplication.getGlobalEventBus().post(new WifiSwitchSettingChangedEvent());
							}
						});
	
						// When closing, the row was already hidden before the shrink, so only
						// opening fades it in here.
						if (!mFlagIsShowSetting) {
							mFlagIsShowSetting = true;
							mContentView.getSettingHolder().setVisibility(View.VISIBLE);
							mContentView.tvFadeIn(mContentView.getSettingHolder(), 400, null);
						} else {
							mFlagIsShowSetting = false;
						}
	
						// Allows the next settings click.
						mFlagSettingClick = false;
					}
				}

			});
		}
	}

	/**
	 * The flags are cleared at once, so a second dismiss() during the fade does nothing.
	 */
	public void dismiss() {
		if (mContentView == null) {
			return;
		}
		if (mIsContentViewAdded) {
			mFlagIsShowSetting = false;
			mIsContentViewAdded = false;
			// fadingView pins the view being removed. If show() installs a new view during the 600
			// ms fade, only the old view is removed and mContentView is left alone.
			final View fadingView = mContentView;
			mContentView.lyFadeOut(mContentView, 600, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (fadingView != null) {
						try {
							mWindowManager.removeView(fadingView);
						} catch (Exception e) {
							Loger.i(TAG, "remove view exception :" + e.getMessage());
						}
					}
					if (mContentView == fadingView) {
						mContentView = null;
					}
					mListener.onAnimOutEnd();
				}
			});
		}
	}

	/**
	 * With ads, a stored position of 2 (the default) shows mBtnClosed below the content and sets
	 * the setting button's right margin to 5 dp; any other value hides it and uses the stop
	 * button.
	 */
	public void fadeInStopBtn(boolean flagShowAd) {
		if (flagShowAd) {
			if (LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_wifi_switch_close_btn_position", 2) == 2) {
				Loger.i(TAG, "显示有广告悬浮窗，关闭按钮在正下方");
				mBtnClosed.setVisibility(View.VISIBLE);
				ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(mBtnClosed, "alpha", 0f, 1f);
				textFadeIn.setDuration(400);
				textFadeIn.start();
				setRightMargins(mContentView.getSettingButton(), ToolUtil.dp2px(5, mContext));
			} else {
				Loger.i(TAG, "显示有广告悬浮窗，关闭按钮在右上角");
				mBtnClosed.setVisibility(View.INVISIBLE);
				mContentView.showStopButton();
			}
		} else {
			if (mBtnClosed != null) {
				mBtnClosed.setVisibility(View.INVISIBLE);
			}
			Loger.i(TAG, "显示无广告悬浮窗，关闭按钮在右上角");
			mContentView.showStopButton();
		}
	}

	/**
	 * Only checks that at least one ad exists, then sizes the ad holder to mHeightAdHolder, so
	 * countHeightLong must have run first.
	 */
	public void showAd() {
		mAds = WifiSwitchAdManager.getInstance().getAds();
		if (mAds == null) {
			return;
		}
		if (!mAds.isEmpty()) {
			IAdWrapper adWrapper = mAds.get(0);
			mAdHolder = mContentView.getAdHolder();
			
			ViewGroup.LayoutParams params = mAdHolder.getLayoutParams();
			params.height = mHeightAdHolder;
			mAdHolder.setLayoutParams(params);
		}
	}

	public WifiSwitchScanView getViewScan() {
		return mContentView.getViewScan();
	}

	public TextView getConfirmButton() {
		return mContentView.getConfirmButton();
	}

	/**
	 * Callbacks to the owner: end of the slide-out, expand and slide-in animations, plus the stop
	 * click.
	 */
	public interface FloatWindowListener {
		public void onAnimOutEnd();

		public void onAnimExpendEnd();

		public void onAnimInEnd();

		public void onClosedClick();
	}

	public ImageView getLoadingIcon() {
		return mContentView.getIconLoading();
	}

	/**
	 * Resets the step index and the extra-rotation allowance, then starts at the first label; it
	 * must be called after show().
	 */
	public void startScan() {
		mScanCount = 0;
		mFlagDelay = false;
		startScanItem(mScanCount);
	}
}
