package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.ui.Alignment;

/**
 * Column's measure policy (ColumnKt.columnMeasurePolicy, reachable from Java only).
 */
public final class tz {
    public static vz a(Arrangement.Vertical arrangement, Alignment.Horizontal alignment, j20 composer, int changed) {
        vz policy = new vz(ColumnKt.columnMeasurePolicy(arrangement, alignment, composer.real, changed));
        composer.refresh();
        return policy;
    }
}
