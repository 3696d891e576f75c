/*
 * Wraps one list of LockerItem objects, created once and never replaced; getLockerItems hands out
 * that live list, so callers' additions land in the group.
 */
package a.zero.antivirus.security.function.applock.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every launchable app as a LockerItem, checked when it is locked; the list is mutable because
 * the screens sort and filter it in place.
 */
public class LockerGroup {

	private final List<LockerItem> mLockerItems = new ArrayList<LockerItem>();

	public List<LockerItem> getLockerItems() {
		return mLockerItems;
	}
}
