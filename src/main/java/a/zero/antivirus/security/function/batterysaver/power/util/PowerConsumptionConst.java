/*
 * Holds the fixed figures the battery scan uses: default and maximum screen size, per-unit power
 * factors, a default auto brightness and a seconds-per-minute factor.
 */
package a.zero.antivirus.security.function.batterysaver.power.util;

public class PowerConsumptionConst {
	/**
	 * Used when the measured screen area is not positive or is above MAX_SCREEN_SQUARE_INCH.
	 */
	public static final int DEFAULT_SCREEN_SQUARE_INCH = 8;

	// 系统其他程序
	public static final String PACKAGE_OTHER = "other";

	// 百
	public static final int ONE_HUNDRED = 100;
	public static final double CPU_AVERAGE = 0.0027;
	public static final double CPU_ACTIVE_POWER = 0.0054;

	public static final double CPU_IDLE_POWER = 0.002;
 
	/** 3G上传占用功率 */
	public static final double GPRS_ACTIVE_POWER = 0.0053;
	/** 3G待机 */
	public static final double GPRS_ON_POWER = 0.008;
	
	/** WIFI使用耗电  */
	public static final double WIFI_ACTIVE_POWER = 0.004;

	// 屏幕动态区域耗电量
	public static final double SCREEN_AREA_POWER = 0.00096;

	// 1 kibibytes = 1024 Byte
	public static final int KIBI_UNIT = 1024;

	public static final int MAX_SCREEN_SQUARE_INCH = 10000;
	/**
	 * Scaled by 0.01 in calculateScreenCons, giving 1.25.
	 */
	public static final int BRIGHTNESS_AUTO_DEFAULT = 125; // 自动亮度时的默认亮度
	
	public static final int SECOND_PER_MINITE = 60;//一分钟多少秒
}
