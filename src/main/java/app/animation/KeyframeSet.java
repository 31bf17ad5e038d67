/*
 * Holds an ordered list of keyframes and maps an animation fraction to a value between them. The
 * ofFloat and ofInt factories spread the given values evenly over 0..1 and build a float or int
 * subclass. The constructor keeps the list plus its first and last entries. getValue picks the
 * surrounding pair and reshapes the local fraction with the next keyframe's interpolator. It then
 * calls the evaluator if one was set, or blends linearly otherwise.
 */
package app.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSet {
    int count;
    ArrayList<Keyframe> keyframes;
    Keyframe firstKeyframe;
    Keyframe lastKeyframe;
    Interpolator interpolator;
    TypeEvaluator evaluator;
    
    
    /**
     * Needs at least one keyframe, since an empty argument makes get(0) throw; getValue scans the
     * list in order, so fractions are expected to rise.
     */
    public KeyframeSet(Keyframe ...keyframes){
    	count = keyframes.length;
		this.keyframes = new ArrayList<Keyframe>();
		this.keyframes.addAll(Arrays.asList(keyframes));
		firstKeyframe = this.keyframes.get(0);
		lastKeyframe = this.keyframes.get(count - 1);
		interpolator = lastKeyframe.getInterpolator();
    }
    
    /**
     * With one value, the start keyframe at 0 has no value and the value sits at 1. With n values,
     * value i sits at fraction i/(n-1), so 3 values land at 0, 0.5 and 1. With no values,
     * values[0] throws.
     */
    public static KeyframeSet ofFloat(float ...values){
    	int numKeyframes= values.length;
        Keyframe.FloatKeyframe keyframes[] = new Keyframe.FloatKeyframe[Math.max(numKeyframes,2)];
        
        if (numKeyframes == 1) {
            keyframes[0] = (Keyframe.FloatKeyframe)Keyframe.ofFloat(0f);
            keyframes[1] = (Keyframe.FloatKeyframe)Keyframe.ofFloat(1f, values[0]);
        } else {
            keyframes[0] = (Keyframe.FloatKeyframe)Keyframe.ofFloat(0f, values[0]);
            for (int i = 1; i < numKeyframes; ++i) {
                keyframes[i] = (Keyframe.FloatKeyframe)Keyframe.ofFloat((float) i / (numKeyframes - 1), values[i]);
            }
        }
        return new FloatKeyframeSet(keyframes);
    }
    
    public static KeyframeSet ofInt(int ...values){
    	int numKeyframes= values.length;
        Keyframe.IntKeyframe keyframes[] = new Keyframe.IntKeyframe[Math.max(numKeyframes,2)];
        
        if (numKeyframes == 1) {
            keyframes[0] = (Keyframe.IntKeyframe)Keyframe.ofInt(0f);
            keyframes[1] = (Keyframe.IntKeyframe)Keyframe.ofInt(1f, values[0]);
        } else {
            keyframes[0] = (Keyframe.IntKeyframe)Keyframe.ofInt(0f, values[0]);
            for (int i = 1; i < numKeyframes; ++i) {
                keyframes[i] = (Keyframe.IntKeyframe)Keyframe.ofInt((float) i / (numKeyframes - 1), values[i]);
            }
        }
        return new IntKeyframeSet(keyframes);
    }


    public Object getValue(float fraction){
        // between the keyframes around fraction (outside 0..1: the first or last pair)
        int i = 1;
        while (i < count - 1 && fraction >= keyframes.get(i).getFraction()) ++i;
        Keyframe prev = keyframes.get(i - 1), next = keyframes.get(i);
        // E.g. fractions 0, 0.5, 1 and input 0.75: the loop ends with i at 2, prev is 0.5 and next
        // is 1, so t = 0.25/0.5 = 0.5; inputs outside 0..1 give t below 0 or above 1, and the
        // blend extrapolates.
        float t = (fraction - prev.getFraction()) / (next.getFraction() - prev.getFraction());
        if (next.getInterpolator() != null) t = next.getInterpolator().getInterpolation(t);
        boolean ints = next instanceof Keyframe.IntKeyframe;
        // a valueless start (a single value given to ofFloat/ofInt) counts as 0
        Object start = prev.getValue() != null ? prev.getValue() : ints ? (Object) 0 : (Object) 0f;
        if (evaluator != null) return evaluator.evaluate(t, start, next.getValue());
        float s = ((Number) start).floatValue(), e = ((Number) next.getValue()).floatValue();
        // The int result is cast, which truncates toward zero, so a blend of 2.9 gives 2.
        return ints ? (Object) (int) (s + t * (e - s)) : (Object) (s + t * (e - s));
    }
    
    public void setEvaluator(TypeEvaluator evaluator) {
        this.evaluator = evaluator;
    }
    
    public KeyframeSet clone(){
        Keyframe[] copies = new Keyframe[count];
        for (int i = 0; i < count; ++i) copies[i] = keyframes.get(i).clone();
        KeyframeSet set = new KeyframeSet(copies);
        // The copy shares this evaluator object, while its constructor re-reads the interpolator
        // from the copied last keyframe.
        set.evaluator = evaluator;
        return set;
    }
    
    @Override
    public String toString() {
        String retVal = " ";
        for (int i = 0; i < count; ++i) {
            retVal += (keyframes.get(i)).getValue() + "  ";
        }
        return retVal;
    }
}
