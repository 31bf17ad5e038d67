/*
 * Checks each View property wrapper in one pass. check writes a value through the property, then
 * reads it back both through the property and straight from the View getter, so a wrapper wired to
 * the wrong field fails on one of the reads. The property name is the assertion message, which
 * points to the wrapper that broke.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import android.util.Property;
import android.view.View;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPropertiesTest {
    /**
     * One view can serve every check because each property touches its own field and each value
     * differs from that field's default.
     */
    private final View view = new View(RuntimeEnvironment.getApplication());

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void check(Property property, Object value, Supplier<Object> onView) {
        property.set(view, value);
        assertEquals(property.getName(), value, property.get(view));
        assertEquals(property.getName(), value, onView.get());
    }

    @Test
    public void eachPropertyWritesAndReadsTheView() {
        check(new ViewAlphaProperty("alpha"), 0.5f, view::getAlpha);
        check(new ViewPivotXProperty("pivotX"), 3f, view::getPivotX);
        check(new ViewPivotYProperty("pivotY"), 4f, view::getPivotY);
        check(new ViewRotationProperty("rotation"), 30f, view::getRotation);
        check(new ViewRotationXProperty("rotationX"), 15f, view::getRotationX);
        check(new ViewScaleXProperty("scaleX"), 2f, view::getScaleX);
        check(new ViewScaleYProperty("scaleY"), 3f, view::getScaleY);
        check(new ViewTranslationXProperty("translationX"), 5f, view::getTranslationX);
        check(new ViewTranslationYProperty("translationY"), 6f, view::getTranslationY);
        // Width and height are ints on the View, so the getter's result is widened to float to
        // match the float value the property takes.
        check(new ViewWidthProperty("width"), 40f, () -> (float) view.getWidth());
        check(new ViewHeightProperty("height"), 50f, () -> (float) view.getHeight());
        // Scroll offsets go through as Integer values, unlike the float-based wrappers above.
        check(new ViewScrollXProperty("scrollX"), 7, view::getScrollX);
        check(new ViewScrollYProperty("scrollY"), 8, view::getScrollY);
    }
}
