/*
 * Adds no fields or behaviour: the constructor hands the float keyframes to KeyframeSet exactly as
 * given.
 */
package app.animation;

/**
 * The KeyframeSet of float keyframes that KeyframeSet.ofFloat returns.
 */
class FloatKeyframeSet extends KeyframeSet {
    public FloatKeyframeSet(Keyframe.FloatKeyframe... keyframes) {
        super(keyframes);
    }
}
