/*
 * Exposes a view's horizontal scroll as a named int property, reading and writing it on the object
 * returned by ViewProxy.wrap for that view.
 */
package app.animation;

import android.view.View;

import app.animation.property.IntProperty;
import app.animation.view.proxy.ViewProxy;

final class ViewScrollXProperty extends IntProperty<View> {
    ViewScrollXProperty(String name) {
        super(name);
    }

    @Override
    public Integer get(View object) {
        return ViewProxy.wrap(object).getScrollX();
    }

    @Override
    public void setValue(View object, int value) {
        ViewProxy.wrap(object).setScrollX(value);
    }
}
