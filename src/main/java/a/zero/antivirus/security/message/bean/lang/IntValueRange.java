/*
 * Inclusive integer range with no setters, whose constructor orders the two bounds so isInRange
 * works whichever order the caller passes them.
 */
package a.zero.antivirus.security.message.bean.lang;

public class IntValueRange {
    private int mMinValue;
    private int mMaxValue;

    public IntValueRange(int minValue, int maxValue) {
        // Swapping when minValue is not smaller keeps mMinValue <= mMaxValue; e.g. (10, 3) stores
        // 3..10, and equal bounds give a single-value range.
        if (minValue < maxValue) {
            mMinValue = minValue;
            mMaxValue = maxValue;
        } else {
            mMinValue = maxValue;
            mMaxValue = minValue;
        }
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * 判断该值是否在范围内（包含最大、最小值）
     *
     * @param value 待判断的值
     * @return true: 在范围内; false: 不在范围内
     */
    public boolean isInRange(int value) {
        return value >= mMinValue && value <= mMaxValue;
    }

    @Override
    public String toString() {
        return "IntValueRange{" +
                "mMinValue=" + mMinValue +
                ", mMaxValue=" + mMaxValue +
                '}';
    }
}
