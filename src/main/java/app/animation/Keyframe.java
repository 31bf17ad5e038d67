/*
 * Holds three package-visible fields that code in this package reads and writes directly: the
 * fraction, a boxed value and an interpolator. The factory methods choose the subclass. The
 * subclass only fixes whether the value is boxed as Float or Integer before the shared constructor
 * stores it.
 */
package app.animation;

import android.view.animation.Interpolator;

/**
 * A value at a fraction of an animation, and the interpolator used on the way into it. A keyframe
 * made without a value (ofFloat(fraction), ofInt(fraction)) has none: getValue returns null.
 */
abstract class Keyframe implements Cloneable {
    float fraction;
    Object value;
    /**
     * No constructor or factory here sets it, so every new keyframe starts with a null
     * interpolator.
     */
    Interpolator interpolator;

    Keyframe(float fraction, Object value) {
        this.fraction = fraction;
        this.value = value;
    }

    public static Keyframe ofFloat(float fraction) {
        return new FloatKeyframe(fraction, null);
    }

    public static Keyframe ofFloat(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    public static Keyframe ofInt(float fraction) {
        return new IntKeyframe(fraction, null);
    }

    /**
     * The int argument autoboxes, so ofInt(0.25f, 7) stores Integer 7 at fraction 0.25.
     */
    public static Keyframe ofInt(float fraction, int value) {
        return new IntKeyframe(fraction, value);
    }

    public float getFraction() {
        return fraction;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Keyframe clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the same value and
            // interpolator objects. Because Keyframe is Cloneable, the catch cannot run.
            return (Keyframe) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A keyframe holding a Float.
     */
    static class FloatKeyframe extends Keyframe {
        FloatKeyframe(float fraction, Float value) {
            super(fraction, value);
        }
    }

    /**
     * A keyframe holding an Integer.
     */
    static class IntKeyframe extends Keyframe {
        IntKeyframe(float fraction, Integer value) {
            super(fraction, value);
        }
    }
}
