/*
 * Lets a view receive its presenter of type T through one setter.
 */
package a.zero.antivirus.security.base;

/**
 * <br>
 * 功能简述：用于设置Presenter代理<br>
 */
public interface RealBaseView<T> {
	void setPresenter(T presenter);
}
