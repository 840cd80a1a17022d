/*
 * Computes Column's measure policy on the real Composer and wraps it as a ColumnPolicy; the
 * adapter is refreshed afterwards because the call runs on the composer and may change its state.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.ui.Alignment;

/**
 * Column's measure policy (ColumnKt.columnMeasurePolicy, reachable from Java only).
 */
public final class Columns {
    public static ColumnPolicy columnPolicy(Arrangement.Vertical arrangement, Alignment.Horizontal alignment, Composer composer, int changed) {
        ColumnPolicy policy = new ColumnPolicy(ColumnKt.columnMeasurePolicy(arrangement, alignment, composer.real, changed));
        composer.refresh();
        return policy;
    }
}
