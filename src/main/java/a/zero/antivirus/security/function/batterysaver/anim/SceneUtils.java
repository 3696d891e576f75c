/*
 * Scales design coordinates to the actual view size using integer arithmetic.
 */
package a.zero.antivirus.security.function.batterysaver.anim;

/**
 * Scene positions are designed on a 1080 x 1920 frame; these scale them to the real size.
 */
public class SceneUtils {

    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    public static int convertX(int designX, int width) {
        // Multiplying before dividing keeps the integer result from truncating early; e.g. 300 at
        // width 720 gives 200.
        return designX * width / DESIGN_WIDTH;
    }

    public static int convertY(int designY, int height) {
        return designY * height / DESIGN_HEIGHT;
    }
}
