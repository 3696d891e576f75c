/*
 * Logs named checkpoints under a tag, each with a running count and the milliseconds since the
 * previous checkpoint or since the last start or wake call; knock logs at warning level and tick
 * at info level.
 */
package a.zero.antivirus.security.util;

import android.util.Log;

public class BlockCheckHelper {

	private int mIndex = 0;
	/**
	 * Zero until start or wake runs, so a checkpoint logged before either of them reports time
	 * since the epoch.
	 */
	private long mLastTime;
	private String mTag = "Security";

	public BlockCheckHelper() {

	}

	public BlockCheckHelper(String tag) {
		mTag = tag;
	}

	public void knock(String point) {
		mIndex += 1;
		long curTime = System.currentTimeMillis();
		Log.w(mTag, point + " : " + mIndex + " - " + (curTime - mLastTime));
		mLastTime = System.currentTimeMillis();
	}

	public void start() {
		mLastTime = System.currentTimeMillis();
	}

	public void tick(String point) {
		mIndex += 1;
		long curTime = System.currentTimeMillis();
		Log.i(mTag, point + " : " + mIndex + " - " + (curTime - mLastTime));
		mLastTime = System.currentTimeMillis();
	}

	public void wake() {
		mLastTime = System.currentTimeMillis();
	}
}
