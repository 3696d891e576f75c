package a.zero.antivirus.security.ad.cache;

/**
 * 充电锁专用bean
 */
public class ChargeCacheAdBean extends BaseCacheAdBean {

}
