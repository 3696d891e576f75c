/*
 * A Lottie keyframe for a moving point. It copies another keyframe's values, interpolator and
 * frame range, and builds the curved Path between the two points from that keyframe's control
 * points.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

public class PointPathKeyframe extends Keyframe<PointF>  {
  @Nullable private Path path;
  private final Keyframe<PointF> keyframe;

  public PointPathKeyframe(com.airbnb.lottie.LottieComposition composition, Keyframe<PointF> keyframe) {
    super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);
    this.keyframe = keyframe;
    updatePath();
  }

  /**
   * Example: start (0,0) and end (0,0) keep the current path, which is null after construction.
   * Start (0,0) and end (10,5) build a new path.
   */
  public void updatePath() {
    boolean hasPoints = endValue != null && startValue != null;
    boolean pointsEqual = hasPoints && startValue.equals(endValue.x, endValue.y);
    if (endValue == null || pointsEqual) {
      // No path is built when there is no end point or both points coincide.
      return;
    }
    path = Utils.createPath(startValue, endValue, keyframe.pathCp1, keyframe.pathCp2);
  }

  /**
   * Null when no path was built.
   */
  @Nullable Path getPath() {
    return path;
  }
}
