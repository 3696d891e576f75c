/*
 * Abstract base for the CPU screen's top-level layer groups; it adds onStop so owners can release
 * resources.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimLayerGroup;
import a.zero.antivirus.security.anim.AnimScene;

public abstract class CpuBaseAnimLayer extends AnimLayerGroup {

	public CpuBaseAnimLayer(AnimScene parentScene) {
		super(parentScene);
	}

	/** 外部不再使用此动画了，释放资源 */
	public abstract void onStop();
}
