/*
 * Immutable event holding one package name set at construction; a null name is accepted and
 * returned unchanged by the getter.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 前台应用改变事件: posted when another app comes to the foreground.
 */
public class OnFrontAppChangedEvent {
    private final String mFrontAppPackageName;

    public OnFrontAppChangedEvent(String frontAppPackageName) {
        mFrontAppPackageName = frontAppPackageName;
    }

    public String getFrontAppPackageName() {
        return mFrontAppPackageName;
    }
}
