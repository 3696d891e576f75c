/*
 * Holds time spans in milliseconds as long constants, plus -1 as the value used for errors.
 */
package a.zero.antivirus.security.util;

/**
 * 保存所有时间<br>
 * 单位999 = 999ms<br>
 * 单位数不带s 多个单位为下划线 例:WEEK_4 = 4周 
 */
public class TimeConstant {
    public static final long ALARM_INTERVAL_DEFAULT = 10; // 10毫秒
    
    public static final long WRONG = -1; //错误时的预定值
    
    
    public static final long MINUTE10 = 10 * 60 * 1000; // 10分钟
    public static final long MINUTE = 60 * 1000;
    public static final long HOUR = 60 * 60 * 1000;
    public static final long HOUR_6 = 6 * HOUR;
    /**
     * Built from the long HOUR, so DAY is 24 × 3,600,000 = 86,400,000 ms and WEEK is 604,800,000
     * ms.
     */
    public static final long DAY = 24 * HOUR;
    public static final long DAY2 = 2 * DAY;
    public static final long DAY3 = 3 * DAY;
    public static final long WEEK = 7 * DAY;
    
    public static final long SECOND = 1000;
    
}
