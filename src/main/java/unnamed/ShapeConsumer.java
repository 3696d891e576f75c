/*
 * consume takes a ShapeItem and does nothing with it.
 */
package unnamed;

public class ShapeConsumer {

    public static void consume(ShapeItem s) {
    }
}
