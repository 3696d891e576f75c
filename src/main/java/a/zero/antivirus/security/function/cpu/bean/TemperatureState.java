/*
 * Sorts a temperature into one of four bands by its whole-degree Celsius value. State4 covers
 * every value outside 11 to 89, and also a null temperature.
 */
package a.zero.antivirus.security.function.cpu.bean;

/**
 * <br>功能简述: 温度描述状态
 */
public enum TemperatureState {

	// 11到41
	State1,
	// 42到49
	State2,
	// 50到89
	State3,
	// 其他值均为非法
	State4;
	/**
	 * 通过温度值转化为状态
	 */
	public static TemperatureState getTemperatureState(Temperature temperature) {
		if (temperature == null) {
			return State4;
		}
		// This converts the caller's object to Celsius in place. Truncation then picks the band,
		// so 41.9 °C is State1 and 10.5 °C is State4.
		temperature.toCelsius();
		int temperatureValue = temperature.getIntValue();

		TemperatureState temperatureState = null;

		if (temperatureValue > 10 && temperatureValue < 42) {
			temperatureState = State1;
		} else if (temperatureValue >= 42 && temperatureValue < 50) {
			temperatureState = State2;
		} else if (temperatureValue >= 50 && temperatureValue < 90) {
			temperatureState = State3;
		} else {
			temperatureState = State4;
		}
		return temperatureState;
	}

	public static boolean isTemperatureValid(Temperature temperature) {
		TemperatureState value = getTemperatureState(temperature);
		if (State4.equals(value)) {
			return false;
		}
		return true;
	}
}
