/*
 * Storage contract for the main-icon switch and its id, with key names and defaults of false and
 * 0.
 */
package a.zero.antivirus.security.config.mainicon;

public interface MainIconConfig {

    String ACTIVE = "main_icon_active";
    boolean DEF_ACTIVE = false;

    String AD_ID = "main_icon_id";
    int DEF_AD_ID = 0;

    void saveActive(boolean active);

    boolean isActive(boolean defValue);

    void saveId(int id);

    int getId();
}
