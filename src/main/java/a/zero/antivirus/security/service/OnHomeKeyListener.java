/*
 * Home, recent-apps and lock callbacks, plus a no-op default implementation that subclasses
 * override selectively.
 */
package a.zero.antivirus.security.service;

public interface OnHomeKeyListener {

	void onHome();

	void onRecentApps();

	void onLock();
	
	public class DefaultOnHomeKeyListener implements OnHomeKeyListener {

		@Override
		public void onHome() {
		}

		@Override
		public void onRecentApps() {
		}

		@Override
		public void onLock() {
		}
	}
}
