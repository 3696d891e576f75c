/*
 * Read-only view of the server-side conditions one message carries; each filter shown reads only
 * the getter for its own condition. In those filters a null or EMPTY BooleanValue and a null range
 * mean no restriction, while channel, version and country lists count as unrestricted when empty.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.message.bean.lang.BooleanValue;
import a.zero.antivirus.security.message.bean.lang.IntValueRange;
import a.zero.antivirus.security.message.bean.lang.LongValueRange;

import java.util.List;

public interface MsgFilterInfo {

    List<String> getChannel();

    List<String> getVersionList();

    LongValueRange getStorage();

    LongValueRange getMemory();

    IntValueRange getImage();

    IntValueRange getDupImage();

    IntValueRange getElectricity();

    IntValueRange getGame();

    IntValueRange getPreInstallApps();

    IntValueRange getUnPreInstallApps();

    List<String> getCountries();

    /**
     * 黑名单
     */
    List<String> getBlackList();

    BooleanValue getRoot();

    BooleanValue getNotifyToggle();

    BooleanValue getFloatWindow();

    /**
     * 是否已经购买过
     */
    BooleanValue getBuyType();

    BooleanValue getAppLock();

    /** ABTest值符合列表 */
    List<String> getABTestList();

    /**
     * 白名单
     */
    List<String> getWhiteList();


}
