/*
 * Adapts the accessibility heading flag to a tagged view property, reading and writing it through
 * the heading helper and treating a value as changed only when the two Booleans differ.
 */
package app.ui.support;

import android.view.View;

import org.belneno.R;

public final class AccessibilityHeadingProperty extends ViewAccessibility.TagProperty {
    public AccessibilityHeadingProperty() {
        super(R.id.tag_accessibility_heading, Boolean.class, 0, 28);
    }

    @Override
    public final Object readValue(View view) {
        return ViewAccessibility.HeadingSupport.isHeading(view);
    }

    @Override
    public final boolean hasChanged(Object parentValue, Object childValue) {
        // Both values are cast to Boolean, so passing any other type throws ClassCastException.
        return !ViewAccessibility.TagProperty.valuesEqual((Boolean) parentValue, (Boolean) childValue);
    }

    @Override
    public final void writeValue(View view, Object obj) {
        ViewAccessibility.HeadingSupport.setHeading(view, (Boolean) obj);
    }
}
