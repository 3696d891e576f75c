/*
 * Card data tagged with the auto-start type, carrying no extra fields.
 */
package a.zero.antivirus.security.function.scan.result.bean;

public class AutoStartBean extends BaseCardBean {

    public AutoStartBean() {
        mType = BEAN_TYPE_AUTOSTART;
    }

}
