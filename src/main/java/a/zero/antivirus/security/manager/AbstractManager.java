/*
 * Base for managers that keep a loaded flag. startLoader clears the flag before onStartLoader, and
 * loadFininsh sets it before onLoadFininsh and onPostMsg, so both of those hooks already see
 * isLoadDone as true.
 */
package a.zero.antivirus.security.manager;

public abstract class AbstractManager {

	protected volatile boolean mLoad = false;

	public final boolean isLoadDone() {
		return mLoad;
	}

	/**
	 * 加载完成方法
	 */
	public final void loadFininsh() {
		mLoad = true;
		onLoadFininsh();
		onPostMsg();
	}

	public final void startLoader() {
		mLoad = false;
		onStartLoader();
	}

	public abstract void onStartLoader();

	public abstract void onLoadFininsh();

	public abstract void onPostMsg();
}
