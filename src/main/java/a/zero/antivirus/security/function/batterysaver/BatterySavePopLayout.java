/*
 * Holds the battery pop-up window's child views. Once the XML has been inflated, onFinishInflate
 * looks up each child by id and caches it in a field, and the getters hand those references to
 * callers. The class adds no drawing or event handling of its own to RelativeLayout; it only saves
 * callers repeated findViewById lookups. Every getter returns null until inflation has finished,
 * and also for any id the inflated layout lacks.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BatterySavePopLayout extends RelativeLayout {

	private TextView mPopWindowOptimizeTv;
	private TextView mPopWindowTipTv;
	private TextView mPopWindowTitle;
	private ImageView mPopWindowMenu;
	private ImageView mPopWindowClose;
	private BatterySaverPopChargingView mBatterySaverPopCharging;
	private BatterySaverPopFlyView mBatterySaverPopFlyView;
	private View      mPopWindowOptimizeTvLayout;
	private TextView mNoMoreShowTv;
	private View      mZoomView;
	
	public BatterySavePopLayout(Context context) {
		this(context, null);
	}

	public BatterySavePopLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Both shorter constructors funnel here, passing null attributes and style 0, so setup placed
	 * in this constructor runs for all three.
	 */
	public BatterySavePopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public BatterySaverPopChargingView getBatterySaverPopCharging() {
		return mBatterySaverPopCharging;
	}

	public BatterySaverPopFlyView getBatterySaverPopFlyView() {
		return mBatterySaverPopFlyView;
	}
	
	public TextView getNoMoreShowTv() {
		return mNoMoreShowTv;
	}

	public ImageView getPopWindowClose() {
		return mPopWindowClose;
	}

	public ImageView getPopWindowMenu() {
		return mPopWindowMenu;
	}

	public TextView getPopWindowOptimizeTv() {
		return mPopWindowOptimizeTv;
	}

	public View getPopWindowOptimizeTvLayout() {
		return mPopWindowOptimizeTvLayout;
	}
	
	public TextView getPopWindowTipTv() {
		return mPopWindowTipTv;
	}

	public TextView getPopWindowTitle() {
		return mPopWindowTitle;
	}
	
	public View getZoomView() {
		return mZoomView;
	}

	/**
	 * Runs once every child from the XML is attached, which is the earliest point findViewById can
	 * find them; calling a getter from a constructor would yield null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPopWindowOptimizeTv = (TextView) findViewById(R.id.battery_pop_window_optimize_btn);
		mPopWindowTipTv      = (TextView) findViewById(R.id.battery_pop_window_tip_text);
		mPopWindowTitle      = (TextView) findViewById(R.id.battery_pop_window_title);
		mPopWindowMenu       = (ImageView) findViewById(R.id.battery_pop_window_menu_btn);
		mPopWindowClose      = (ImageView) findViewById(R.id.battery_pop_window_close_btn);
		// These two are this package's own view classes; the casts throw ClassCastException if the
		// ids ever point at another view type.
		mBatterySaverPopCharging  = (BatterySaverPopChargingView)findViewById(R.id.batter_pop_window_charging_view);
		mBatterySaverPopFlyView   = (BatterySaverPopFlyView)findViewById(R.id.batter_pop_window_fly_view);
		mPopWindowOptimizeTvLayout = findViewById(R.id.battery_pop_window_optimize_btn_layout);
		mNoMoreShowTv        = (TextView) findViewById(R.id.battery_pop_window_menu_cli_txt);
		mZoomView            = findViewById(R.id.battery_pop_window_layout);
	}
	
}
