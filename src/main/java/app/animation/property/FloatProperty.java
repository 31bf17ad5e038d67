/*
 * Subclasses implement only setValue. The final set unboxes the Float to a float and forwards it,
 * so a null value throws NullPointerException.
 */
package app.animation.property;

import android.util.Property;

/**
 * A named float property of a T; set(T, Float) hands the value to setValue as a float.
 */
public abstract class FloatProperty<T> extends Property<T, Float> {
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    public abstract void setValue(T object, float value);

    @Override
    public final void set(T object, Float value) {
        setValue(object, value);
    }
}
