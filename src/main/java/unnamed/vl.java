package unnamed;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.ui.Alignment;

/**
 * Box's measure policy for an alignment (BoxKt.maybeCachedBoxMeasurePolicy, reachable from Java only).
 */
public final class vl {
    public static eg1 e(Alignment alignment, boolean propagateMinConstraints) {
        return new eg1(BoxKt.maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints));
    }
}
