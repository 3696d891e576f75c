/*
 * Carries one boolean telling whether safe browsing is on; the constructor sets it and setIsOpen
 * can change it later.
 */
package a.zero.antivirus.security.function.safebrowse.accessibility;

public class SettingSafeBrowsingChangeEvent {
    private boolean mIsOpen = false;

    public SettingSafeBrowsingChangeEvent(boolean isOpen) {
        mIsOpen = isOpen;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setIsOpen(boolean mIsOpen) {
        this.mIsOpen = mIsOpen;
    }

}
