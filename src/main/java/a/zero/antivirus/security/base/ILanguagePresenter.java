/*
 * Declares one callback for refreshing text views when the language changes.
 */
package a.zero.antivirus.security.base;

/**
 * <br>
 * 功能简述：主要是用来处理语言切换的接口<br>
 */
public interface ILanguagePresenter {
	void updateTextViews();
}
