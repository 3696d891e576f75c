/*
 * Reads one Lottie polystar object from JSON into a PolystarShape, one key at a time. Each known
 * short key fills one local value and unknown keys are skipped. Keys that are absent leave their
 * value null, or false for hidden. The reader must already be inside the object. The loop stops at
 * the object's end without consuming the closing brace.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.model.content.PolystarShape;

import java.io.IOException;

class PolystarShapeParser {
  static PolystarShape parsePolystarShape(JsonReader reader, com.airbnb.lottie.LottieComposition composition)
      throws IOException {
    String name = null;
    PolystarShape.Type type = null;
    AnimatableFloatValue points = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableFloatValue rotation = null;
    AnimatableFloatValue innerRadius = null;
    AnimatableFloatValue outerRadius = null;
    AnimatableFloatValue innerRoundedness = null;
    AnimatableFloatValue outerRoundedness = null;
    boolean hidden = false;
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "sy":
          // The numeric "sy" value is turned into a shape type by PolystarShape.Type.forValue.
          type = PolystarShape.Type.forValue(reader.nextInt());
          break;
        case "pt":
          // Points, rotation and both roundness values use the three-argument parseFloat with
          // false. The two radii use the two-argument form.
          points = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "p":
          // Position goes through parseSplitPath, unlike the float values.
          position = AnimatablePathValueParser.parseSplitPath(reader, composition);
          break;
        case "r":
          rotation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "ir":
          innerRadius = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case "or":
          outerRadius = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case "is":
          innerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "os":
          outerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "hd":
          hidden = reader.nextBoolean();
          break;
        default:
          // skipValue consumes the whole value, nested objects included, so the next nextName call
          // lands on a key.
          reader.skipValue();
      }
    }

    return new PolystarShape(name, type, points, position, rotation, innerRadius, outerRadius,
        innerRoundedness, outerRoundedness, hidden);
  }
}
