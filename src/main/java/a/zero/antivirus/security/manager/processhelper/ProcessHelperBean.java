/*
 * Holds a process name and the package array as handed in. No copy is made, so changes to the
 * caller's array show through.
 */
package a.zero.antivirus.security.manager.processhelper;

/**
 * One running process: its name and the packages running in it.
 */
public class ProcessHelperBean {
	private final String mProcessName;
	private final String[] mPkgLists;

	public ProcessHelperBean(String processName, String[] pkgLists) {
		mProcessName = processName;
		mPkgLists = pkgLists;
	}

	public String getProcessName() {
		return mProcessName;
	}

	public String[] getPkgLists() {
		return mPkgLists;
	}
}
