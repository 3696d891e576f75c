/*
 * Plain mutable holder for one animated item: its kind, icon type, colour, current x and y, and
 * alpha. It does no drawing or animating itself.
 */
package a.zero.antivirus.security.function.batterysaver.bean;

/**
 * One rising ball or icon of the fast-drain window: its kind, where it is and how visible.
 */
public class BatterySaverPopFlyViewBean {

    /** 0 to 2: circles of growing size, 3: an icon */
    private int mRadiusType;
    private int mIconType;
    private int mColor;
    /**
     * x and y both start at 0 until a setter places the item.
     */
    private float mCurPosX;
    private float mCurPosY;
    /**
     * Starts fully opaque, so a new item is visible until something sets its alpha lower.
     */
    private float mAlpha = 1f;

    public int getRadiusType() {
        return mRadiusType;
    }

    public void setRadiusType(int radiusType) {
        mRadiusType = radiusType;
    }

    public int getIconType() {
        return mIconType;
    }

    public void setIconType(int iconType) {
        mIconType = iconType;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getCurPosX() {
        return mCurPosX;
    }

    public void setCurPosX(float curPosX) {
        mCurPosX = curPosX;
    }

    public float getCurPosY() {
        return mCurPosY;
    }

    public void setCurPosY(float curPosY) {
        mCurPosY = curPosY;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }
}
