/*
 * Inclusive long range whose constructor orders the bounds for either argument order; its bound
 * fields are public, so code writing them directly must keep mMinValue <= mMaxValue itself.
 */
package a.zero.antivirus.security.message.bean.lang;

public class LongValueRange {
    public long mMinValue;
    public long mMaxValue;

    public LongValueRange(long minValue, long maxValue) {

        // E.g. (2048, 512) stores 512..2048, so isInRange(1024) is true; equal bounds match only
        // that one value.
        if (minValue < maxValue) {
            mMinValue = minValue;
            mMaxValue = maxValue;
        } else {
            mMinValue = maxValue;
            mMaxValue = minValue;
        }
    }

    public long getMaxValue() {
        return mMaxValue;
    }

    public long getMinValue() {
        return mMinValue;
    }

    /**
     * 判断该值是否在范围内（包含最大、最小值）
     *
     * @param value 待判断的值
     * @return true: 在范围内; false: 不在范围内
     */
    public boolean isInRange(long value) {
        return value >= mMinValue && value <= mMaxValue;
    }

    @Override
    public String toString() {
        return "LongValueRange{" +
                "mMinValue=" + mMinValue +
                ", mMaxValue=" + mMaxValue +
                '}';
    }
}
