/*
 * Abstract base for app-cache items that fixes their group type to APP_CACHE.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * cache
 */
public abstract class CleanCacheBean extends CleanItemBean {
    
    public CleanCacheBean() {
        super(CleanGroupType.APP_CACHE);
    }
}
