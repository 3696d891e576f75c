/*
 * A full-screen overlay that prompts the user to grant accessibility permission, in one of two
 * layouts. show() records the entry type in a static field that every instance shares, and
 * isHomePage() reads it to choose the home layout (auto or click entry) or the scan layout (scan
 * or first-scan-result entry). That choice also decides whether opening and closing are animated
 * and which statistics events are sent. Whichever way the view closes, it ends by calling
 * Main2Activity.scanFirstEnter when the context is that activity.
 */
package a.zero.antivirus.security.home.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.accessiablity.AccessiablityHelper;
import a.zero.antivirus.security.home.Main2Activity;
import a.zero.antivirus.security.statistic.NewUserStatisticHelper;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.HandlerFactory;
import a.zero.antivirus.security.util.ScreenUtil;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.walkud.rom.checker.a_2;

import java.util.HashMap;
import java.util.Map;

public class MainAccessibilityGuideView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * These intent action names are public keys; nothing else in this class reads them.
	 */
	public static final String ACTION_ENTER_MAIN_TYPE   		= "aciton_enter_main_type";
	public static final String ACTION_ENTER_MAIN_WALLPAPER_DONE 	= "action_enter_main_wallpaper_done";
	
	/**
	 * Types 0 and 1 use the home-page layout, and types 2 and 3 use the scan layout.
	 */
	public static final int ENTER_TYPE_MAIN_AUTO 				= 0;
	public static final int ENTER_TYPE_MAIN_CLICK 				= 1;
	public static final int ENTER_TYPE_SCAN 				= 2;
	public static final int ENTER_TYPE_FIRST_SCAN_RESULT 			= 3;
	
	/**
	 * Stays -1 until show() or showFirstScanResult() sets it. Because it is static, it keeps its
	 * value across instances, and getEnterType() exposes it.
	 */
	private static int sLastEnterType 						= -1;
	
	public MainAccessibilityGuideView(Context context) {
		this(context, null);
	}
	
	public MainAccessibilityGuideView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MainAccessibilityGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// Top padding equal to the status bar height keeps the guide content below the status bar.
		this.setPadding(0, ScreenUtil.getStatusBarHeight(getContext()), 0, 0);
	}
	
	/**
	 * @return Return {@link #ENTER_TYPE_MAIN_AUTO}, {@link #ENTER_TYPE_MAIN_CLICK}, {@link #ENTER_TYPE_SCAN}, {@link #ENTER_TYPE_FIRST_SCAN_RESULT}.
	 */
	public static int getEnterType() {
		return sLastEnterType;
	}
	
	private boolean isHomePage() {
		return sLastEnterType == ENTER_TYPE_MAIN_AUTO || sLastEnterType == ENTER_TYPE_MAIN_CLICK;
	}
	
	/**
	 * Needs a child with id guide_container that already exists. Removing its old children first
	 * keeps repeated show() calls from stacking one layout on another.
	 */
	private void initView(boolean isHomePage) {
		FrameLayout container = (FrameLayout) findViewById(R.id.guide_container);
		container.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView;
		if (isHomePage) {
			contentView = inflater.inflate(R.layout.accessibility_guide_layout_main, null);
		} else {
			contentView = inflater.inflate(R.layout.accessibility_guide_layout_scan, null);
		}
		container.addView(contentView);
		
		// The authorize button is null-checked, but iv_close is not, so both inflated layouts must
		// contain a close view.
		TextView authorizeTv = (TextView)findViewById(R.id.tv_accessibility);
		if (authorizeTv != null) {
			authorizeTv.setOnClickListener(this);	
		}
		
		findViewById(R.id.iv_close).setOnClickListener(this);
	}
	
	/**
	 * Only records the type and does not display anything, so later isHomePage() calls return
	 * false until show() sets another type.
	 */
	public static void showFirstScanResult() {
		sLastEnterType = ENTER_TYPE_FIRST_SCAN_RESULT;
	}

	/**
	 * Shrinks and fades the view over 500 ms toward a fixed point 63dp left of the screen's right
	 * edge and 30dp below the status bar. For example, at density 3 on a 1080px-wide screen, the
	 * pivot x is 1080 - 189 = 891.
	 */
	private void startCloseAnim() {
		float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(500);
		// fillAfter is false, so the view snaps back when the animation ends, and the listener
		// then hides it with GONE.
		animationSet.setFillAfter(false);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.ABSOLUTE,
				ScreenUtil.getScreenWidth(getContext()) - 63*density, Animation.ABSOLUTE, ScreenUtil.getStatusBarHeight(getContext()) + 30*density);
		
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0);
		
		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(alphaAnim);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				MainAccessibilityGuideView.this.setVisibility(View.GONE);
				if (getContext() instanceof Main2Activity) {
					((Main2Activity) getContext()).scanFirstEnter();
				}
			}
		});
		startAnimation(animationSet);
	}
	
	/**
	 * The reverse of startCloseAnim, with the same pivot and duration. It has no listener because
	 * show() has already made the view visible.
	 */
	private void startOpenAnim() {
		float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(500);
		animationSet.setFillAfter(false);
		
		Animation scaleAnim = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.ABSOLUTE,
				ScreenUtil.getScreenWidth(getContext()) - 63*density, Animation.ABSOLUTE, ScreenUtil.getStatusBarHeight(getContext()) + 30*density);
		
		Animation alphaAnim = new AlphaAnimation(0, 1.0f);
		
		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(alphaAnim);
		startAnimation(animationSet);
	}

	public void closeView(boolean isAccessiableAuthorized) {
		closeView(isAccessiableAuthorized, false);
	}
	
	public void onAccessiable(View v) {
		// Both layouts use the MAIN_GUIDE entrance, whichever page the guide was opened from.
		AccessiablityHelper.automate(v.getContext(), AccessiablityHelper.Entrance.MAIN_GUIDE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_accessibility:
				onAccessiable(v);
				Map<String, String> valueMap = new HashMap<>();
				valueMap.put("user_model", Build.MODEL.toLowerCase());
				valueMap.put("system_version", String.valueOf(Build.VERSION.SDK_INT));
				// The event name depends on the page type. The device model in lower case, the SDK
				// level, the brand and the text of a_2.b() are sent as separate arguments.
				UMSdkHelper.onEventSelf(isHomePage() ? "home_authorization_guide_click" : "scan_authorization_guide_click", 
						Build.MODEL.toLowerCase(), String.valueOf(Build.VERSION.SDK_INT), Build.BRAND, a_2.b().toString());
				break;
			case R.id.iv_close:
				// Closing with the icon counts as not authorized, so a cancel event is sent, and
				// the flag set to true also triggers haptic feedback on the home page.
				closeView(false, true);
				break;
		}
	}
	
	private void closeView(boolean isAccessiableAuthorized, boolean isAutoClose) {
		if (isAutoClose && isHomePage()) {
			// Two long-press vibrations 300 ms apart. This happens before the visibility check, so
			// it also runs when the view is already hidden.
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			HandlerFactory.main().postDelayed(() -> performHapticFeedback(HapticFeedbackConstants.LONG_PRESS), 300);
		}
		
		// A view that is already hidden neither animates again nor reports a second cancel or
		// new-user event.
		if(getVisibility() != View.VISIBLE) {
			return;
		}
		
		// On the home page, scanFirstEnter runs when the close animation ends. The scan layout
		// hides the view and calls it at once.
		if (isHomePage()) {
			startCloseAnim();
		} else {
			setVisibility(GONE);
			if (getContext() instanceof Main2Activity) {
				((Main2Activity) getContext()).scanFirstEnter();
			}
		}
		if (!isAccessiableAuthorized) {
			if (isHomePage()) {
				UMSdkHelper.onEventSelf("home_authorization_guide_cancel");
			} else {
				UMSdkHelper.onEvent("scan_authorization_guide_cancel", null, true);
			}
		}
		
		// Sent on every close of a visible view, whether or not permission was granted.
		NewUserStatisticHelper.statisticNewUser("first_home_page_show");
	}
	
	public void show(int enterType) {
		// Must be set before any isHomePage() call below, since that reads this static field.
		sLastEnterType = enterType;
		clearAnimation();
		// Only a click entry animates in; every other type appears at once.
		if (sLastEnterType == ENTER_TYPE_MAIN_CLICK) {
			setVisibility(VISIBLE);
			startOpenAnim();
		} else {
			setVisibility(VISIBLE);
		}
		initView(isHomePage());
		if (isHomePage()) {
			Map<String, String> valueMap = new HashMap<>();
			valueMap.put("show_source", sLastEnterType == ENTER_TYPE_MAIN_AUTO ? "0": "1");
			// The source argument is "0" for an automatic entry and "1" for a click.
			UMSdkHelper.onEventSelf("home_authorization_show", sLastEnterType == ENTER_TYPE_MAIN_AUTO ? "0" : "1");
		} else {
			UMSdkHelper.onEvent("scan_authorization_show", null, true);
		}
	}
}
