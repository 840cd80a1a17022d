/*
 * Hands Java the measure policy of a Box with the given alignment, wrapped as a LayoutPolicy, and
 * emits an empty Box on the real Composer, then refreshes the adapter's fields.
 */
package unnamed;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

/**
 * Box's measure policy and the content-less Box.
 */
public final class Boxes {
    public static LayoutPolicy boxPolicy(Alignment alignment, boolean propagateMinConstraints) {
        return new LayoutPolicy(BoxKt.maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints));
    }

    public static void box(Modifier modifier, Composer composer, int changed) {
        BoxKt.Box(ModifierBridgesKt.unboxed(modifier), composer.real, changed);
        composer.refresh();
    }
}
