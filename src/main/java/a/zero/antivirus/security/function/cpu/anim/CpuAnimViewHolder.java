/*
 * Hosts the CPU cooler animation screen. It builds a CpuAnimScene for the given layer id and
 * attaches it to the AnimDrawView, which runs at 60 FPS. The title stays hidden until
 * setCommonTitleVisibility shows it. On the global event bus, a CpuCleanAnimStartEvent stores the
 * start and end temperatures and the unit. Either completion event unregisters this holder and
 * opens the ad activity with the temperature drop, then finishes the host activity a second later.
 * onDestroy stops the draw view and scene and removes any bus registration still in place.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.anim.AnimDrawView;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.cpu.event.CpuCleanAnimStartEvent;
import a.zero.antivirus.security.function.cpu.event.CpuSwitchToCooldownDoneEvent;
import a.zero.antivirus.security.function.cpu.event.CpuSwitchToScanDoneEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * cpu界面动画view
 */
public class CpuAnimViewHolder extends ViewHolder {
	// 动画SurfaceView
	private AnimDrawView mAnimDrawView;
	// 动画场景
	private CpuAnimScene mAnimScene;
	// 动画层编号
	private int mLayerId;

	// 标题
	private CommonTitle mCommonTitle;

	// 应用上下文
	private Context mContext;
	/**
	 * The scene only gets the application context; the activity itself is kept to start the ad
	 * screen, read its strings and finish it.
	 */
	private Activity mActivity;

	// 冷却完毕时CPU开始温度
	private int mStartTemp = 0;
	// 冷却完毕时CPU结束温度
	private int mEndTemp = 0;
	// cpu温度单位
	private String mTempUnit = "";

	/**
	 * When this is 3, showAdLayout returns without launching anything.
	 */
	private int mType;

	/** 根据是否使用SurfaceView加载对应布局 **/
	public static View createView(LayoutInflater inflate, ViewGroup root, boolean useSurface) {
		Loger.i("cpuCooler", "CpuAnimViewHolder createView");
		// Both layouts must contain the cpu_anim_view and cpu_anim_title_layout ids that the
		// constructor looks up. They are inflated with a null root, so the caller attaches the
		// returned view itself.
		if (useSurface) {
			return inflate.inflate(R.layout.cpu_anim_surfaceview, null);
		} else {
			return inflate.inflate(R.layout.cpu_anim_view, null);

		}
	}

	@SuppressLint("NewApi")
	public CpuAnimViewHolder(Activity activity, View contentView, int layerId) {
		Loger.i("cpuCooler", "CpuAnimViewHolder \u6784\u9020\u51fd\u6570");
		mContext = activity.getApplicationContext();
		mActivity = activity;
		// Must come before the findViewById calls below, which search this content view.
		setContentView(contentView);

		mLayerId = layerId;
		mAnimScene = new CpuAnimScene(mContext, mLayerId);

		mAnimDrawView = (AnimDrawView) findViewById(R.id.cpu_anim_view);
		mAnimDrawView.setAnimScene(mAnimScene);
		mAnimDrawView.setFPS(60);

		// 标题
		mCommonTitle = (CommonTitle) findViewById(R.id.cpu_anim_title_layout);
		mCommonTitle.setBackGroundTransparent();
		mCommonTitle.setTitleName(R.string.scan_result_optimizable);
		// 默认先不显示
		mCommonTitle.setVisibility(View.INVISIBLE);

		// This registration is released in onDestroy or by whichever done event arrives first.
		MainApplication.getGlobalEventBus().register(this);
	}

	public void onDestroy() {
		mAnimDrawView.onDestroy();
		// The done handlers may already have unregistered, so the check avoids unregistering
		// twice.
		if (MainApplication.getGlobalEventBus().isRegistered(this)) {
			MainApplication.getGlobalEventBus().unregister(this);
		}
		if (mAnimScene != null) {
			mAnimScene.onStop();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CpuCleanAnimStartEvent event) {
		// Stored for showAdLayout; all three stay at 0 and "" if this event never arrives.
		mStartTemp = event.mStartTemp;
		mEndTemp = event.mEndTemp;
		mTempUnit = event.mTempUnit;
	}

	public void setCommonTitleVisibility(int visibility) {
		if (mCommonTitle != null) {
			mCommonTitle.setVisibility(visibility);
		}
	}

	public void setOnBackListener(CommonTitle.OnBackListener onBackListener) {
		mCommonTitle.setOnBackListener(onBackListener);
	}

	/** 显示广告 **/
	public void showAdLayout() {
		Loger.i("cpuCooler", "inside showAdLayout");

		if (mType == 3) {
			return;
		}
		Loger.i("cpuCooler", "ViewHolder \u5f00\u59cb\u6e29\u5ea6\uff1a" + mStartTemp + " \u7ed3\u675f\u6e29\u5ea6\uff1a" + mEndTemp + " \u5355\u4f4d\uff1a" + mTempUnit);
		// 标题、广告
		Intent intent = CommonAdActivity.getStartIntent(mActivity, AdEntry.ENTRANCE_CPU_COOLER);
		// Both temperatures must be positive and the unit non-empty. For example, start 60, end 45
		// and unit "°C" give "15°C". A -1 in either value sends the no-temperature string instead.
		// Any other case, such as the 0 defaults, adds no extra.
		if (mStartTemp > 0 && mEndTemp > 0 && !TextUtils.isEmpty(mTempUnit)) {
			intent.putExtra("cpuDroppedUnit", String.valueOf(mStartTemp - mEndTemp) + mTempUnit);
		} else if (mStartTemp == -1 || mEndTemp == -1) {
			intent.putExtra("cpuDroppedUnit",
					mActivity.getString(R.string.cpu_anim_cooldown_done_no_temp));
		}
		mActivity.startActivity(intent);
		// The host activity is finished 1000 ms later, after the ad activity has been started.
		MainApplication.postRunOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		}, 1000L);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CpuSwitchToCooldownDoneEvent event) {
		// Unregistering first means the other done event is no longer delivered, so the ad screen
		// is launched once.
		if (MainApplication.getGlobalEventBus().isRegistered(this)) {
			MainApplication.getGlobalEventBus().unregister(this);
		}
		showAdLayout();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CpuSwitchToScanDoneEvent event) {
		if (MainApplication.getGlobalEventBus().isRegistered(this)) {
			MainApplication.getGlobalEventBus().unregister(this);
		}
		showAdLayout();
	}

}
