/*
 * Exposes a view's pivot Y as a named float property, reading and writing it on the object
 * returned by ViewProxy.wrap for that view.
 */
package app.animation;

import android.view.View;

import app.animation.property.FloatProperty;
import app.animation.view.proxy.ViewProxy;

final class ViewPivotYProperty extends FloatProperty<View> {
    ViewPivotYProperty(String name) {
        super(name);
    }

    @Override
    public Float get(View object) {
        return ViewProxy.wrap(object).getPivotY();
    }

    @Override
    public void setValue(View object, float value) {
        ViewProxy.wrap(object).setPivotY(value);
    }
}
