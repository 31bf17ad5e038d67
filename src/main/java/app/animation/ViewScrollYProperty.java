/*
 * Exposes a view's vertical scroll as a named int property, reading and writing it on the object
 * returned by ViewProxy.wrap for that view.
 */
package app.animation;

import android.view.View;

import app.animation.property.IntProperty;
import app.animation.view.proxy.ViewProxy;

final class ViewScrollYProperty extends IntProperty<View> {
    ViewScrollYProperty(String name) {
        super(name);
    }

    @Override
    public Integer get(View object) {
        return ViewProxy.wrap(object).getScrollY();
    }

    @Override
    public void setValue(View object, int value) {
        ViewProxy.wrap(object).setScrollY(value);
    }
}
