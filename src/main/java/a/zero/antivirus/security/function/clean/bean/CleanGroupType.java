package a.zero.antivirus.security.function.clean.bean;

/**
 * cache
 * 
 */
public enum CleanGroupType {
    /**
     * Group a clean item belongs to; CleanCacheBean uses APP_CACHE and CleanMemoryBean uses
     * MEMORY.
     */
    APP_CACHE,
    /**
     * app的私有文件夹
     */
    DEEP_CACHE,
    /**
     * 卸载残留
     */
    RESIDUE,
    SYS_CACHE,
    /**
     * 临时文件
     */
    TEMP,
    /**
     * apk安装包
     */
    APK,
    /**
     * 大文件
     */
    BIG_FILE,
    /**
     * 大文件夹
     */
    BIG_FOLDER,
    /**
     * 广告
     */
    AD,
    MEMORY
    
}
