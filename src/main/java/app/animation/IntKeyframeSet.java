/*
 * Adds no fields or behaviour: the constructor hands the int keyframes to KeyframeSet exactly as
 * given.
 */
package app.animation;

/**
 * The KeyframeSet of int keyframes that KeyframeSet.ofInt returns.
 */
class IntKeyframeSet extends KeyframeSet {
    public IntKeyframeSet(Keyframe.IntKeyframe... keyframes) {
        super(keyframes);
    }
}
