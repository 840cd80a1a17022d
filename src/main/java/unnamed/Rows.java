/*
 * Builds Row's measure policy from the wrapped arrangement, vertical alignment and composer, and
 * returns it wrapped in a RowPolicy.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.ui.Alignment;

/**
 * Row's measure policy (RowKt.rowMeasurePolicy, reachable from Java only).
 */
public final class Rows {
    public static RowPolicy rowPolicy(HorizontalArrangement arrangement, VerticalAlign alignment, Composer composer, int changed) {
        // Both real values are cast to the Compose types, so the wrappers must hold an
        // Arrangement.Horizontal and an Alignment.Vertical.
        RowPolicy policy = new RowPolicy(RowKt.rowMeasurePolicy((Arrangement.Horizontal) arrangement.real,
                (Alignment.Vertical) alignment.real, composer.real, changed));
        composer.refresh();
        return policy;
    }
}
