/*
 * Abstract base for full-size layers; it adds nothing to AnimObject beyond its type.
 */
package a.zero.antivirus.security.anim;

/**
 * A full-size layer of a scene, such as a background.
 */
public abstract class AnimLayer extends AnimObject {

    public AnimLayer(AnimScene scene) {
        super(scene);
    }
}
