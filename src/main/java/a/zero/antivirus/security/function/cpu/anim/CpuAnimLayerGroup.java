/*
 * Layer group for the CPU animations that refreshes DrawUtil's density for its context when it is
 * built. Apart from that, it draws exactly as the base group does.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimLayerGroup;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.graphics.Canvas;

public class CpuAnimLayerGroup extends AnimLayerGroup {

	public CpuAnimLayerGroup(AnimScene scene) {
		super(scene);
		DrawUtil.resetDensity(mContext);
	}

	@Override
	public void drawFrame(Canvas canvas, int x, int y, long currentTime, long elapsedTime) {
		super.drawFrame(canvas, x, y, currentTime, elapsedTime);
	}

}
