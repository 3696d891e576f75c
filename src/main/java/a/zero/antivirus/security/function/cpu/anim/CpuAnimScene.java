package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimScene;

import android.content.Context;

public class CpuAnimScene extends AnimScene {

	public static final int CPU_CLEAN_LAYER = 1;
	public static final int CPU_SCAN_LAYER = 2;
	public static final int CPU_LAG_LAYER = 3;

	private CpuBaseAnimLayer mCpuAnimLayer;

	public CpuAnimScene(Context context, int layerType) {
		super(context);
		// The layer type picks which layer is shown; any value other than these three leaves no
		// layer set.
		switch (layerType) {
		case CPU_CLEAN_LAYER:
			mCpuAnimLayer = new CpuCleanAnimLayer(this);
			break;
		case CPU_SCAN_LAYER:
			mCpuAnimLayer = new CpuScanAnimLayer(this);
			break;
		case CPU_LAG_LAYER:
			mCpuAnimLayer = new CpuLagAnimLayer(this);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The layer is attached on start rather than in the constructor, so it is added again on
		// each start.
		setContentLayer(mCpuAnimLayer);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mCpuAnimLayer.onStop();
	}

}
