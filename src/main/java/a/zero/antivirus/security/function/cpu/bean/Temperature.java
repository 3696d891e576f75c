/*
 * Mutable temperature value with a unit. Every conversion changes this object in place and returns
 * it. Fahrenheit and Kelvin are reached by converting to Celsius first, so callers sharing one
 * instance see each other's conversions.
 */
package a.zero.antivirus.security.function.cpu.bean;

/**
 * <br>功能简述: 温度存储的类型
 */
public class Temperature {

	private float mValue = 0;

	private TemperatureUnit mUnit;

	public Temperature(float temperatureValue, TemperatureUnit unit) {
		mValue = temperatureValue;
		mUnit = unit;
	}

	public String getFormatString() {
		return getIntValue() + mUnit.getSymbol();
	}

	public int getIntValue() {
		// The cast truncates toward zero: 36.9 gives 36 and -0.5 gives 0.
		return (int) mValue;
	}

	public String getSimpleString() {
		return getIntValue() + mUnit.getSimpleSymbol();
	}

	public TemperatureUnit getUnit() {
		return mUnit;
	}

	public float getValue() {
		return mValue;
	}

	public void setValue(float value) {
		mValue = value;
	}

	public Temperature toCelsius() {
		if (mUnit == TemperatureUnit.Celsius) {
			return this;
		}
		if (mUnit == TemperatureUnit.Fahrenheit) {
			mValue = (mValue - 32) / 1.8f;
		} else if (mUnit == TemperatureUnit.Kelvin) {
			mValue = mValue - 273.15f;
		} else {
			throw new IllegalStateException("new unit?");
		}
		mUnit = TemperatureUnit.Celsius;
		return this;
	}

	public Temperature toFahrenheit() {
		if (mUnit == TemperatureUnit.Fahrenheit) {
			return this;
		}
		// to Celsius first
		toCelsius();
		// Goes via Celsius: 310.15 K becomes 37 °C, then 1.8 × 37 + 32 = 98.6 °F.
		mValue = 1.8f * mValue + 32;
		mUnit = TemperatureUnit.Fahrenheit;
		return this;
	}

	public Temperature toKelvin() {
		if (mUnit == TemperatureUnit.Kelvin) {
			return this;
		}
		toCelsius();
		mValue = mValue + 273.15f;
		mUnit = TemperatureUnit.Kelvin;
		return this;
	}

	/**
	 * 转成传递进来的温度单位
	 */
	public Temperature toTemperatureUnit(TemperatureUnit toUnit) {
		// A null target returns null and leaves the value unchanged.
		if (toUnit == null) {
			return null;
		}
		if (TemperatureUnit.Celsius.equals(toUnit)) {
			return toCelsius();
		} else if (TemperatureUnit.Fahrenheit.equals(toUnit)) {
			return toFahrenheit();
		} else if (TemperatureUnit.Kelvin.equals(toUnit)) {
			return toKelvin();
		} else {
			throw new IllegalStateException("new unit?");
		}
	}

}
