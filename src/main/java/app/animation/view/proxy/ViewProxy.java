/*
 * Forwards each getter and setter to the same-named method of the wrapped View and keeps no state
 * of its own, so every read returns the View's current value. Width and height differ: getWidth
 * and getHeight return the View's ints as floats, while their setters move the right or bottom
 * edge relative to the current left or top. Scroll offsets stay ints; all other properties are
 * floats.
 */
package app.animation.view.proxy;

import android.view.View;

/**
 * Reads and writes the animated properties straight on the wrapped View. Width and height move
 * the right and bottom edges.
 */
public final class ViewProxy {
    private final View view;

    private ViewProxy(View view) {
        this.view = view;
    }

    /**
     * Each call builds a new proxy. Two proxies of one View see the same values because neither
     * keeps a copy.
     */
    public static ViewProxy wrap(View view) {
        return new ViewProxy(view);
    }

    public float getAlpha() {
        return view.getAlpha();
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    public float getPivotX() {
        return view.getPivotX();
    }

    public void setPivotX(float pivotX) {
        view.setPivotX(pivotX);
    }

    public float getPivotY() {
        return view.getPivotY();
    }

    public void setPivotY(float pivotY) {
        view.setPivotY(pivotY);
    }

    public float getRotation() {
        return view.getRotation();
    }

    public void setRotation(float rotation) {
        view.setRotation(rotation);
    }

    public float getRotationX() {
        return view.getRotationX();
    }

    public void setRotationX(float rotationX) {
        view.setRotationX(rotationX);
    }

    public float getScaleX() {
        return view.getScaleX();
    }

    public void setScaleX(float scaleX) {
        view.setScaleX(scaleX);
    }

    public float getScaleY() {
        return view.getScaleY();
    }

    public void setScaleY(float scaleY) {
        view.setScaleY(scaleY);
    }

    public float getTranslationX() {
        return view.getTranslationX();
    }

    public void setTranslationX(float translationX) {
        view.setTranslationX(translationX);
    }

    public float getTranslationY() {
        return view.getTranslationY();
    }

    public void setTranslationY(float translationY) {
        view.setTranslationY(translationY);
    }

    public float getWidth() {
        return view.getWidth();
    }

    public void setWidth(float width) {
        // The cast truncates toward zero: with left 20, setWidth(100.9f) sets right to 120, so
        // getWidth then returns 100.
        view.setRight(view.getLeft() + (int) width);
    }

    public float getHeight() {
        return view.getHeight();
    }

    public void setHeight(float height) {
        // Truncates the same way as setWidth: with top 10, setHeight(49.6f) sets bottom to 59.
        view.setBottom(view.getTop() + (int) height);
    }

    public int getScrollX() {
        return view.getScrollX();
    }

    public void setScrollX(int scrollX) {
        view.setScrollX(scrollX);
    }

    public int getScrollY() {
        return view.getScrollY();
    }

    public void setScrollY(int scrollY) {
        view.setScrollY(scrollY);
    }
}
