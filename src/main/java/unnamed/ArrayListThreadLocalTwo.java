package unnamed;

import java.util.ArrayList;

class ArrayListThreadLocalTwo extends ThreadLocal<ArrayList<PooledEntry>> {
	/**
	 * Each thread lazily gets its own empty list, so access needs no locking.
	 */
	@Override
	protected ArrayList<PooledEntry> initialValue()
	{
		return new ArrayList<>();
	}
}
