/*
 * Empty concrete subtype of BaseCacheAdBean that adds no state or behaviour.
 */
package a.zero.antivirus.security.ad.cache;

public class CommonCacheAdBean extends BaseCacheAdBean {

}
