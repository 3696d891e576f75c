/*
 * Keeps the two values from init in static fields; volatile makes a value set on one thread
 * visible to others.
 */
package unnamed;

/**
 * Holds the two cipher values the app hands over at start (from CipherClient); it decodes nothing.
 */
public class CipherHelper {
    private static volatile String sFirst;
    private static volatile String sSecond;

    public static void init(String first, String second) {
        sFirst = first;
        sSecond = second;
    }
}
