/*
 * Holds one row of the security settings screen: its item type, fixed at construction, and an
 * on/off state that callers can read and change through the accessors.
 */
package a.zero.antivirus.security.function.menu.bean;

public class SecuritySettingItemDataBean {

    private SecuritySettingItemType mItemType;

    private boolean mIsOpen;


    public SecuritySettingItemDataBean(SecuritySettingItemType itemType, boolean isOpen) {
        this.mItemType = itemType;
        this.mIsOpen = isOpen;
    }

    public SecuritySettingItemType getItemType() {
        return mItemType;
    }

    public boolean isIsOpen() {
        return mIsOpen;
    }

    public void setIsOpen(boolean mIsOpen) {
        this.mIsOpen = mIsOpen;
    }
}
