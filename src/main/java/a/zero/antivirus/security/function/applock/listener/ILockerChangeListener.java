/*
 * Defines callbacks for checking a pattern password, reporting a new number password and reporting
 * back presses, plus a proxy that forwards each call to a wrapped listener when one is present.
 */
package a.zero.antivirus.security.function.applock.listener;

public interface ILockerChangeListener {

	public boolean isGraphicPasswordRight(String graphicPassword);

	public void onNumberPasswordChange(String newPassword);

	public void onBackPress(boolean backPress);

	/**
	 * Wrapping a null listener is allowed; every call then does nothing.
	 */
	public static class LockerChangeProxyListener implements
			ILockerChangeListener {
		private ILockerChangeListener mILockerChangeListener;

		public LockerChangeProxyListener(
				ILockerChangeListener mILockerChangeListener) {
			super();
			this.mILockerChangeListener = mILockerChangeListener;
		}

		@Override
		public boolean isGraphicPasswordRight(String graphicPassword) {
			if (mILockerChangeListener != null) {
				return mILockerChangeListener
						.isGraphicPasswordRight(graphicPassword);
			}
			// With no target the pattern is reported as wrong, so a check never passes by default.
			return false;
		}

		@Override
		public void onNumberPasswordChange(String newPassword) {
			if (mILockerChangeListener != null) {
				mILockerChangeListener.onNumberPasswordChange(newPassword);
			}
		}

		@Override
		public void onBackPress(boolean backPress) {
			if (mILockerChangeListener != null) {
				mILockerChangeListener.onBackPress(backPress);
			}
		}
	}
}
