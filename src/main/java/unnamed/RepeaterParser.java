/*
 * Reads a Lottie repeater's JSON object into a Repeater. It holds the copy count, offset, a nested
 * transform, a name and a hidden flag. Unknown keys are skipped and absent ones stay null or
 * false.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

class RepeaterParser {
  static com.airbnb.lottie.model.content.Repeater parseRepeater(JsonReader reader, com.airbnb.lottie.LottieComposition composition)
      throws IOException {
    String name = null;
    AnimatableFloatValue copies = null;
    AnimatableFloatValue offset = null;
    AnimatableTransform transform = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "c":
          // Copies and offset are both read as animatable floats, so they can change over time.
          copies = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "o":
          offset = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "tr":
          // The whole nested "tr" object is handed to AnimatableTransformParser. That parser must
          // consume it fully so this loop resumes at the next key.
          transform = AnimatableTransformParser.parse(reader, composition);
          break;
        case "hd":
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }
    return new com.airbnb.lottie.model.content.Repeater(name, copies, offset, transform, hidden);
  }
}
