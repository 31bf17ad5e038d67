/*
 * Subclasses implement only setValue. The final set unboxes the Integer to an int and forwards it,
 * so a null value throws NullPointerException.
 */
package app.animation.property;

import android.util.Property;

/**
 * A named int property of a T; set(T, Integer) hands the value to setValue as an int.
 */
public abstract class IntProperty<T> extends Property<T, Integer> {
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    public abstract void setValue(T object, int value);

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value);
    }
}
