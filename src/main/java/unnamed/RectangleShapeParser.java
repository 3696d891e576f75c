/*
 * Reads a Lottie rectangle's JSON object into a RectangleShape with a name, position, size,
 * roundedness and hidden flag. Unknown keys are skipped, and absent keys stay null or false. The
 * reader must already be inside the object.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

class RectangleShapeParser {
  static com.airbnb.lottie.model.content.RectangleShape parseRectangleShape(JsonReader reader, com.airbnb.lottie.LottieComposition composition)
      throws IOException {
    String name = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatablePointValue size = null;
    AnimatableFloatValue roundedness = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "p":
          // Position is read by parseSplitPath, the same parser the polystar uses for "p".
          position = AnimatablePathValueParser.parseSplitPath(reader, composition);
          break;
        case "s":
          size = AnimatableValueParser.parsePoint(reader, composition);
          break;
        case "r":
          // Roundedness uses the two-argument parseFloat, unlike most floats in the repeater and
          // polystar parsers.
          roundedness = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case "hd":
          hidden = reader.nextBoolean();
          break;
        default:
          // skipValue consumes any nested value whole, which keeps the reader on key boundaries.
          reader.skipValue();
      }
    }
    return new com.airbnb.lottie.model.content.RectangleShape(name, position, size, roundedness, hidden);
  }
}
