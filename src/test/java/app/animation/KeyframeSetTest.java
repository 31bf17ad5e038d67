/*
 * Checks KeyframeSet value lookup: linear blending between neighbouring keyframes, extrapolation
 * past either end from the nearest pair, a zero start when only one value is given, per-keyframe
 * interpolators, custom evaluators, and clones that own their keyframes.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class KeyframeSetTest {
    @Test
    public void floatValuesInterpolateAndExtrapolate() {
        KeyframeSet set = KeyframeSet.ofFloat(0f, 10f);
        assertEquals(5f, set.getValue(0.5f));
        assertEquals(15f, set.getValue(1.5f));
    }

    @Test
    public void intValuesUseTheKeyframesAroundTheFraction() {
        KeyframeSet set = KeyframeSet.ofInt(0, 10, 20);
        // With keyframes at 0, 0.5 and 1, fraction 0.25 is halfway through the first pair, giving
        // 5; -0.5 extends that pair to -10, and 1.5 extends the last pair to 10 + 2 × 10 = 30.
        assertEquals(5, set.getValue(0.25f));
        assertEquals(15, set.getValue(0.75f));
        assertEquals(-10, set.getValue(-0.5f));
        assertEquals(30, set.getValue(1.5f));
    }

    @Test
    public void singleValueAnimatesFromTheValuelessStart() {
        assertEquals(2.5f, KeyframeSet.ofFloat(10f).getValue(0.25f));
        assertEquals(5, KeyframeSet.ofInt(10).getValue(0.5f));
    }

    @Test
    public void laterInterpolatorThenEvaluatorShapeTheValue() {
        Keyframe end = Keyframe.ofFloat(1f, 20f);
        end.interpolator = t -> t * t;
        KeyframeSet set =
                new KeyframeSet(Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.5f, 10f), end);
        assertEquals(5f, set.getValue(0.25f));
        // 0.75 is halfway into the second pair, and the end keyframe's t*t turns 0.5 into 0.25,
        // giving 10 + 0.25 × 10 = 12.5; 0.25 in the first pair stays linear.
        assertEquals(12.5f, set.getValue(0.75f));
        set.setEvaluator((f, start, stop) -> start + ".." + stop + "@" + f);
        // The evaluator receives the already-interpolated 0.25 and the second pair's values, not
        // the raw 0.75.
        assertEquals("10.0..20.0@0.25", set.getValue(0.75f));
    }

    @Test
    public void cloneHasItsOwnKeyframes() {
        KeyframeSet set = KeyframeSet.ofFloat(0f, 10f);
        KeyframeSet copy = set.clone();
        set.lastKeyframe.interpolator = t -> 0f;
        assertNotSame(set.lastKeyframe, copy.lastKeyframe);
        assertEquals(5f, copy.getValue(0.5f));
    }
}
