/*
 * Declares a single start method for presenters that drive a flow.
 */
package a.zero.antivirus.security.base;

/**
 * <br>
 * 功能简述：各个流程主控制逻辑的基类接口<br>
 */
public interface RealBasePresenter {

	void start();
}
