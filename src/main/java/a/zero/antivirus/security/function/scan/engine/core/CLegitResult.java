/*
 * Extends d with one list of a_2 entries, stored and returned by reference through a plain setter
 * and getter.
 */
package a.zero.antivirus.security.function.scan.engine.core;

import com.trustlook.sdk.data.a_2;
import com.trustlook.sdk.data.d;

import java.util.List;

public class CLegitResult extends d {
	List<a_2> mAppLegit;

	public List<a_2> getAppLegitList() {
		return mAppLegit;
	}

	public void setAppLegitList(List<a_2> list) {
		mAppLegit = list;
	}
}
