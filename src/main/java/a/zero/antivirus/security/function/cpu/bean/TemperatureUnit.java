/*
 * Lists the three supported units. Each has a full symbol, used as its lookup key, and a short
 * symbol, which is the same degree sign for all three.
 */
package a.zero.antivirus.security.function.cpu.bean;

/**
 * <br>
 * 功能简述: 温度单位枚举
 */
public enum TemperatureUnit {

	Celsius("°C", "°"), Fahrenheit("°F", "°"), Kelvin("°K", "°");

	/**
	 * 该单位的简单描述,如"°"
	 */
	private String mSimpleSymbol;
	/**
	 * 该单位的描述,如"°C"
	 */
	private String mSymbol;

	TemperatureUnit(String symbol, String simpleSymbol) {
		mSimpleSymbol = simpleSymbol;
		mSymbol = symbol;
	}

	/**
	 * 获取关键字对应的枚举类型
	 */
	public static TemperatureUnit getTemperatureUnit(String symbol) {
		TemperatureUnit[] units = TemperatureUnit.values();
		for (TemperatureUnit unit : units) {
			if (unit.getKey().equals(symbol)) {
				return unit;
			}
		}
		// Any unmatched symbol, including null, falls back to Celsius instead of failing.
		return TemperatureUnit.Celsius;
	}

	/**
	 * 获取关键字
	 */
	public String getKey() {
		return mSymbol;
	}

	/**
	 * 简单描述，如“°”
	 */
	public String getSimpleSymbol() {
		return mSimpleSymbol;
	}

	/**
	 * 返回对应的symbol
	 */
	public String getSymbol() {
		return mSymbol;
	}

}
