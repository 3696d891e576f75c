/*
 * For each Lottie mask, builds a path animation and an opacity animation. They are kept in three
 * parallel lists where index i always refers to masks.get(i).
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimations {



  private final List<Mask> masks;
  private final List<BaseKeyframeAnimation<com.airbnb.lottie.model.content.ShapeData, Path>> maskPaths;
  private final List<BaseKeyframeAnimation<Integer, Integer>> opacityAnimations;

  public MaskAnimations(List<Mask> masks) {
    this.masks = masks;
    // Both lists are pre-sized to the mask count and filled in mask order, which keeps the indices
    // aligned.
    maskPaths = new ArrayList<>(masks.size());
    opacityAnimations = new ArrayList<>(masks.size());
    for (int i = 0; i < masks.size(); i++) {
      maskPaths.add(masks.get(i).getMaskPath().createAnimation());
      opacityAnimations.add(masks.get(i).getOpacity().createAnimation());
    }
  }

  /**
   * The getters return the internal lists themselves, so any change a caller makes is seen by this
   * object.
   */
  public List<BaseKeyframeAnimation<com.airbnb.lottie.model.content.ShapeData, Path>> getMaskPaths() {
    return maskPaths;
  }

  public List<Mask> getMasks() {
    return masks;
  }

  public List<BaseKeyframeAnimation<Integer, Integer>> getOpacityAnimations() {
    return opacityAnimations;
  }
}
