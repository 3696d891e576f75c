/*
 * Event for one toggled item box, carrying its memory size and new selected state, both fixed at
 * construction.
 */
package a.zero.antivirus.security.function.boost.event;

/**
 * <br>类描述:数据源变更通知
 */
public class BoostContentListItemBoxSelectEvent {
	
	private long mMemorize = 0;
	private boolean mIsSelected = false;
	
	public BoostContentListItemBoxSelectEvent(long memorize, boolean isSelected) {
		mMemorize = memorize;
		mIsSelected = isSelected;
	}
	
	public long getMemorize(){
		return mMemorize;
	}
	
	public boolean isSelected(){
		return mIsSelected;
	}

}
