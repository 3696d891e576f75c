package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import java.util.List;

/**
 * 定义手机分类加速过程接口
 *
 */
public interface BoostStrategy {
	/**
	 * 将模型数据传入，启动加速
	 * 
	 * @param boostApps
	 */
	void boost(List<RunningAppModel> boostApps);
	
	/**
	 * 取消加速
	 */
	void cancel();

	/**
	 * 是否允许将加速过程中的被杀应用添加至最近被杀列表
	 * @param enable
	 */
	void setEnableAddToRecentKilled(boolean enable);
}
