/*
 * Carries one boolean enter flag, set at construction; the field is package-visible.
 */
package a.zero.antivirus.security.eventbus.event;

public class ForgetPasswordActivityEvent {
    boolean mEnter = false;
    public ForgetPasswordActivityEvent(boolean enter) {
        this.mEnter = enter;
    }
    public boolean getIsEnter() {
        return mEnter;
    }

}
