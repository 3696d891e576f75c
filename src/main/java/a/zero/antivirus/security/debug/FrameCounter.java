/*
 * Counts calls to updateFrame and logs a frames-per-second figure about once a second, but only
 * when Loger.DEBUG is true; both fields hold shared state, so one instance should track one stream
 * of frames.
 */
package a.zero.antivirus.security.debug;

import a.zero.antivirus.security.util.log.Loger;

/**
 * 帧计数器(请在需要统计的地方调用updateFrame())
 */
public class FrameCounter {

	private static final String LOG_TAG = "FrameCounter";

	private long mStartTime;
	private int mFrameCount;

	public void updateFrame() {
		if (!Loger.DEBUG) {
			return;
		}

		// 如果超过1.1秒没更新,则重置帧率计数器
		if (mStartTime == 0
				|| System.currentTimeMillis() - mStartTime >= 1100l) {
			mStartTime = System.currentTimeMillis();
			mFrameCount = 0;
		} else {
			mFrameCount++;
			if (System.currentTimeMillis() - mStartTime >= 1000l) {
				Loger.d(LOG_TAG, mFrameCount + " frame per second \n");
				mStartTime = System.currentTimeMillis();
				mFrameCount = 0;
			}
		}
	}
}
