/*
 * Wraps the scan child layer and tracks whether the scan is still running or done. The constructor
 * subscribes to the global event bus. A scan-done event, delivered on the main thread,
 * unsubscribes and switches the state, and onStop also unsubscribes, so the bus stops holding this
 * layer. Both states draw the same child layer each frame; the running state also releases the
 * temporary bitmap if one is held.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.cpu.event.CpuSwitchToScanDoneEvent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br>
 * 类描述: cpu扫描动画组合
 */
public class CpuScanAnimLayer extends CpuBaseAnimLayer {
	/**
	 * 扫描中状态
	 */
	public static final int LAYER_ID_PROCESS = 1;
	/**
	 * 扫描完成状态
	 */
	public static final int LAYER_ID_DONE = 2;

	private final Paint mMaskCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);
	private final Canvas mTempCanvas = new Canvas();
	private Bitmap mTemBitmap;

	// cpu扫描动画layer
	private CpuScanAnimChildLayer mCpuAnimLayer;
	// 纪录当前状体
	private int mCurrentLayerId = LAYER_ID_PROCESS;

	public CpuScanAnimLayer(AnimScene animScene) {
		super(animScene);

		mMaskCirclePaint.setStyle(Paint.Style.FILL);
		mMaskCirclePaint.setColor(Color.BLACK);

		// 初始化动画AnimLayer
		mCpuAnimLayer = new CpuScanAnimChildLayer(mContext);
		addAnimaLayer(mCpuAnimLayer);

		MainApplication.getGlobalEventBus().register(this);
	}

	private void drawAnimLayer(Canvas canvas, int width, int height,
			long totalTime, long frameTime, CpuAnimLayerGroup layer) {
		// The child is drawn first; a held temporary bitmap is then recycled and set to null, so
		// it is freed only once.
		layer.drawFrame(canvas, width, height, totalTime, frameTime);
		if (mTemBitmap != null) {
			mTemBitmap.recycle();
			mTemBitmap = null;
		}
	}

	private void switchToDoneLayer() {
		if (mCurrentLayerId != LAYER_ID_DONE) {
			mCurrentLayerId = LAYER_ID_DONE;
		}
	}

	public void desroyLayer() {
		// The isRegistered check makes repeated calls harmless, for example the done event
		// followed later by onStop.
		if (MainApplication.getGlobalEventBus().isRegistered(this)) {
			MainApplication.getGlobalEventBus().unregister(this);
		}
	}

	// ----------------------------------  Draw ----------------------------------

	@Override
	protected void drawFrame(Canvas canvas, int width, int height,
			long totalTime, long frameTime) {
		switch (mCurrentLayerId) {
		case LAYER_ID_PROCESS:
			drawAnimLayer(canvas, width, height, totalTime, frameTime,
					mCpuAnimLayer);
			break;
		case LAYER_ID_DONE: {
			mCpuAnimLayer.drawFrame(canvas, width, height, totalTime,
					frameTime);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDrawRectChanged(int width, int height) {
		super.onDrawRectChanged(width, height);
	}

	// ---------------------------------- 事件 ----------------------------------

	/**
	 * 扫描结束，切换到Done
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CpuSwitchToScanDoneEvent event) {
		desroyLayer();
		switchToDoneLayer();
	}

	@Override
	public void onStop() {
		desroyLayer();
	}
}
