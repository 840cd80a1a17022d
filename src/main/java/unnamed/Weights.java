/*
 * Wraps the row weight modifier in a ModifierBox; with fill true, the child fills its whole
 * weighted share.
 */
package unnamed;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.ui.Modifier;

/**
 * Modifier.weight(1f) inside a Row (RowScopeInstance, reachable from Java only).
 */
public final class Weights {
    public static Modifier fill() {
        return new ModifierBox(RowScopeInstance.INSTANCE.weight(Modifier.Companion, 1.0F, true));
    }
}
