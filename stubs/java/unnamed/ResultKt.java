// Compile-only stand-in for foundation ScrollingContainerKt.scrollingContainer (foundation/d.java only).
package unnamed;

import androidx.compose.ui.Modifier;

public final class ResultKt {
    public static Modifier scrollable(Modifier modifier, ScrollState state, Orientation orientation,
            boolean enabled, Object flingBehavior, MutableInteractionSource interactionSource, Composer composer) {
        // Throws, unlike foundation, which returns a Modifier.
        throw new UnsupportedOperationException("stand-in");
    }
}
