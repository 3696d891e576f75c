package a.zero.antivirus.security.function.batterysaver;

/**
 * <br>类描述:背景切换控制器
 */
public interface IListCoverPresenter {
	
	/**
	 * <br>功能简述:绑定view
	 * @param view IListCoverView
	 */
	public void bindView(IListCoverView view);
	
	/**
	 * <br>功能简述:view添加到window
	 */
	public void onAttachedToWindow();
	
	/**
	 * <br>功能简述:view移除window
	 */
	public void onDetachedFromWindow();
	
}
