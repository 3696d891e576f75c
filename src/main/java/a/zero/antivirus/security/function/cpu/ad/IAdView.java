package a.zero.antivirus.security.function.cpu.ad;

/**
 * Lifecycle of an ad view: fetch data, show, hide, destroy.
 */
public interface IAdView {
	/**
	 * 初始化广告、请求广告服务器获取数据
	 * 
	 * @return true:请求广告成功  false:请求广告失败或关闭广告或者广告放在不同位置（需要动态加载布局）
	 */
	boolean onGetData();
	
	/**
	 * 销毁
	 */
	void onDestroy();
	
	/**
	 * 显示广告
	 */
	void onShow();
	
	/**
	 * 停止并移除广告
	 */
	void onHide();
}
