/*
 * Orders running apps by a score, and the lower score sorts first. An app gets 10 if BoostManager
 * says it needs a power boost, plus 1 if it has the smaller memory of the pair. So plain apps come
 * before power-boost apps, and within each group larger memory comes first.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import java.util.Comparator;

public class RunningAppModleComparator implements Comparator<RunningAppModel> {

	@Override
	public int compare(RunningAppModel lhs, RunningAppModel rhs) {
		int leftNum = 0;
		int rightNum = 0;
		if (BoostManager.getInstance().isNeedPowerBoostApp(lhs)) {
			leftNum += 10;
		}
		if (BoostManager.getInstance().isNeedPowerBoostApp(rhs)) {
			rightNum += 10;
		}
		
		if (lhs.mMemory < rhs.mMemory) {
			leftNum += 1;
		} else if (lhs.mMemory > rhs.mMemory) {
			rightNum += 1;
		}
		
		return leftNum < rightNum ? -1 : leftNum > rightNum ? 1 : 0;
	}

}
