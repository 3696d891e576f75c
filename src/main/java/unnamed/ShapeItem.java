package unnamed;

/**
 * A shape item handed to ShapeConsumer.
 */
public class ShapeItem {
}
