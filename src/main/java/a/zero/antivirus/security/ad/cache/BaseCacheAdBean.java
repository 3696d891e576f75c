/*
 * Empty abstract base type; AdDataManager keys its cache of these by entrance.
 */
package a.zero.antivirus.security.ad.cache;

public abstract class BaseCacheAdBean {

}
