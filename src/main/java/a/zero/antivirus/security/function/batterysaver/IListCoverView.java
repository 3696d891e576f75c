package a.zero.antivirus.security.function.batterysaver;

public interface IListCoverView {

	/**
	 * <br>功能简述:绑定presenter
	 * @param presenter IListCoverPresenter
	 */
	public void bindPresenter(IListCoverPresenter presenter);
	
	/**
	 * <br>功能简述:设置中等级和高等级的分界值
	 * @param middleLevel long
	 * @param highLevel long
	 */
	public void setLevelDivider(long middleLevel, long highLevel);
	
	/**
	 * <br>功能简述:something has changed, please update view 
	 * update cover view according to the level
	 * @param level long
	 */
	public void updateViewShow(long level);
	
}
