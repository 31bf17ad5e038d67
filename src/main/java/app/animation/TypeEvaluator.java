/*
 * Takes a fraction and two endpoint values and returns the value between them.
 */
package app.animation;

/**
 * Computes the value at a fraction between a start and an end value, as KeyframeSet's evaluator.
 */
interface TypeEvaluator {
    Object evaluate(float fraction, Object startValue, Object endValue);
}
