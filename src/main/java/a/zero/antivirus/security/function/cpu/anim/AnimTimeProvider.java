/*
 * Supplies animation durations in milliseconds. Each method chooses a short or a long value
 * through isNewDuration, which returns true, so the short value is used.
 */
package a.zero.antivirus.security.function.cpu.anim;

public class AnimTimeProvider {

	
	/*
	 *  AnimDoneRocket.java
	 *  TranslateAnim,AnimationSet
	 */
	public static long normalBoostRocketTranslateAnimDuration() {
		// AnimDoneRocket uses this value for both its translate animation and its animation set.
		return isNewDuration() ? 3000 : 10000;
	}
	
	public static long normalBoostTextFloatAnimDuration() {
		return isNewDuration() ? 800 : 2000;
	}

	public static long cleanTextFloatAnimDuration() {
		return isNewDuration() ? 800 : 10000;
	}
	
	public static long cleanBroomTranslateAnimDuration() {
		return isNewDuration() ? 3000 : 10000;
	}
	
	public static long cleanTextTranslateAnimDuration() {
		return isNewDuration() ? 3000 : 10000;
	}
	
	public static long cpuIcecreamTranslateAnimDuration() {
		return isNewDuration() ? 2000 : 10000;
	}
	
	public static long normalBoostTextTranslateAnimDuration() {
		return isNewDuration() ? 3000 : 10000;
	}
	
	public static long powerBoostTextTranslateAnimDuration() {
		return isNewDuration() ? 2000 : 10000;
	}

	public static long cpuTextTranslateAnimDuration() {
		return isNewDuration() ? 2000 : 10000;
	}

	/**
	 * Single switch for all the durations above; changing it changes every method at once.
	 */
	private static boolean isNewDuration() {
		return true;
	}
}
