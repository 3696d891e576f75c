/*
 * Binds the home screen's bottom peek panel: taps on its app lock, deep scan, memory boost and
 * Wi-Fi entries go to the supplied MainBottomFunctionClickListener, and the memory boost tip is
 * filled from BoostDataProvider. The constructor looks up the views, hides the boost tip and
 * icons, and registers with the global event bus. updateState later refreshes the app lock red dot
 * and the boost data. onDestroyView must be called to unregister from the bus and to stop late
 * data callbacks from touching the views. An app lock guide confirmation event handled on the main
 * thread takes the same path as tapping app lock.
 */
package a.zero.antivirus.security.home.viewholder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.base.ILanguagePresenter;
import a.zero.antivirus.security.eventbus.event.AppLockGuideDialogConfirmEvent;
import a.zero.antivirus.security.function.boost.BoostDataProvider;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.home.MainBottomFunctionClickListener;
import a.zero.antivirus.security.home.view.MainMemoryBoostAppIconLayout;
import a.zero.antivirus.security.util.file.FileSizeFormatter;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBottomPeekHolder extends ViewHolder implements View.OnClickListener, ILanguagePresenter {
	private View mAppLock;
	private TextView mAppLockTitle;
	private View mDeepScan;
	private TextView mDeepScanTitle;
	private View mMemoryBoost;
	private TextView mMemoryBoostTitle;
	private View mApplockRedPoint;
	private View mWifiScan;
	private TextView mMemoryBoostTips;
	private final MainMemoryBoostAppIconLayout mMemoryBoostAppsLayout;
	/**
	 * Set by onDestroyView and checked in the asynchronous boost callback, so data that arrives
	 * after the view is torn down is dropped.
	 */
	private boolean mIsDestroy;
	private MainBottomFunctionClickListener mFunctionClickListener;
	private AppStateManager mAppStateManager = AppStateManager.getInstance();

	public MainBottomPeekHolder(View root, MainBottomFunctionClickListener listener) {
		super(root);
		mFunctionClickListener = listener;
		mAppLock = findViewById(R.id.fragment_main_bottom_peek_applock);
		mAppLockTitle = (TextView) findViewById(R.id.fragment_main_bottom_peek_applock_title);
		mApplockRedPoint = findViewById(R.id.fragment_main_bottom_peek_applock_red_point);

		mDeepScan = findViewById(R.id.fragment_main_bottom_peek_deep);
		mDeepScanTitle = (TextView) findViewById(R.id.fragment_main_bottom_peek_deep_title);

		mMemoryBoost = findViewById(R.id.fragment_main_bottom_peek_memory_boost);
		mMemoryBoostTitle = (TextView) findViewById(R.id.fragment_main_bottom_peek_memory_boost_title);
		mMemoryBoostTips = (TextView) findViewById(R.id.fragment_main_bottom_peek_memory_boost_tips);
		mMemoryBoostAppsLayout = (MainMemoryBoostAppIconLayout) findViewById(R.id.fragment_main_bottom_peek_memory_boost_icons_layout);

		mWifiScan = findViewById(R.id.fragment_main_bottom_peek_wifi);

		mAppLock.setOnClickListener(this);
		mDeepScan.setOnClickListener(this);
		mMemoryBoost.setOnClickListener(this);
		mWifiScan.setOnClickListener(this);
		// This registration pairs with the unregister in onDestroyView; without that call the bus
		// keeps a reference to this holder.
		MainApplication.getGlobalEventBus().register(this);
		// The tip and icons stay hidden until updateState receives running-app data, so nothing
		// stale shows at first.
		mMemoryBoostTips.setVisibility(View.GONE);
		mMemoryBoostAppsLayout.setVisibility(View.GONE);
	}

	public void updateState() {
		// The red dot shows until AppStateManager reports that the app lock entry has been
		// clicked.
		mApplockRedPoint.setVisibility(mAppStateManager.isAppLockClicked() ? View.GONE : View.VISIBLE);
		final BoostDataProvider dataProvider = BoostDataProvider.getInstance(MainApplication.getAppContext());
		// During the boost protect time no new data is requested, and the tip and icons are hidden
		// instead.
		if (!dataProvider.isDuringBoostProtectTime()) {
			dataProvider.getRunningAppInfo(new BoostDataProvider.DataReadyListener() {

				@Override
				public void onDataReady(List<String> iconNames, long unUseMemory) {
					if (mIsDestroy) {
						return;
					}

					mMemoryBoostTips.setVisibility(View.VISIBLE);
					mMemoryBoostAppsLayout.setVisibility(View.VISIBLE);
					// The total is the apps' PSS in KB; the formatter takes bytes.
					FileSizeFormatter.FileSize fileSize = FileSizeFormatter.convertRamSize(unUseMemory * 1024L);
					String realSize = fileSize.mSize;
					// Sizes longer than four characters that have a decimal part are cut to the
					// integer part. For example, "512.34" becomes "512", while "12.5" has four
					// characters and is kept as it is.
					if (realSize.length() > 4 && realSize.contains(".")) {
						realSize = realSize.substring(0, realSize.indexOf("."));
					}
					mMemoryBoostTips.setText(realSize + fileSize.mUnit.mFullValue);
					mMemoryBoostAppsLayout.setAppIcon(iconNames);
				}
			});
		} else {
			mMemoryBoostTips.setVisibility(View.GONE);
			mMemoryBoostAppsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateTextViews() {
		mAppLockTitle.setText(R.string.drawer_item_app_locker);
		mDeepScanTitle.setText(R.string.drawer_item_deep_scan);
		mMemoryBoostTitle.setText(R.string.drawer_item_memory_boost);
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView.equals(mAppLock)) {
			mFunctionClickListener.onAppLockClick();
			mApplockRedPoint.setVisibility(View.GONE);
		} else if (clickedView.equals(mDeepScan)) {
			mFunctionClickListener.onDeepScanClick();
		} else if (clickedView.equals(mMemoryBoost)) {
			mFunctionClickListener.onMemoryBoostClick();
		} else if (clickedView.equals(mWifiScan)) {
			mFunctionClickListener.onWifiClick();
		}
	}

	public void onDestroyView() {
		mIsDestroy = true;
		MainApplication.getGlobalEventBus().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppLockGuideDialogConfirmEvent event) {
		// Only events whose source value equals 2 act; all others are ignored. The handling
		// matches a tap on app lock in onClick.
		if (event.getmFrom() == 2) {
			mFunctionClickListener.onAppLockClick();
			mApplockRedPoint.setVisibility(View.GONE);
		}
	}
}
