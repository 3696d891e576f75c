/*
 * Declares what a locker screen view offers its host: resetting, registering a change listener,
 * preparing animation, setting a child view's visibility, signalling a wrong password, and
 * receiving the current number password as it changes.
 */
package a.zero.antivirus.security.function.applock.view.widget;

import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;

/**
 * Locker 视图显示内容接口
 */
public interface ILockerView {
	/**
	 * 重置Locker视图
	 * 
	 * @param owner
	 *            是否是本人重置
	 */
    void reset(boolean owner);

    /**
     * 设置Locker状态改变监听器
     * 
     * @param listener
     *            Locker状态改变监听器
     */
    void setOnLockerChangeListener(ILockerChangeListener listener);

    /**
     * 预加载动画
     */
	void prepareAnimation();

    /**
     * 设置Locker个子View是否显示
     * 
     * @param viewId
     * @param visibility
     */
    void setVisible(int viewId, int visibility);

    /**
     * 显示密码错误
     */
    void showPwdError();
    
    /**
     * 传入密码状态的改变，实时更新状态
     * 
     * @param password
     */
    void numberPasswordChange(String password);


	/**
	 * As a class nested in an interface it is implicitly public and static. Every method is a
	 * no-op, so it can fill any place that needs an ILockerView where nothing should happen.
	 */
	class DefaultLockerViewImpl implements ILockerView {
		public  DefaultLockerViewImpl()
		{

		}

		@Override
		public void reset(boolean owner) {
		}

		@Override
		public void setOnLockerChangeListener(ILockerChangeListener listener) {
		}

		@Override
		public void prepareAnimation() {
		}

		@Override
		public void setVisible(int viewId, int visibility) {
		}

		@Override
		public void showPwdError() {
		}

		@Override
		public void numberPasswordChange(String password) {
		}
	}


}
