// Compile-only stand-in for foundation ScrollingContainerKt.scrollingContainer (foundation/d.java only).
package unnamed;

public final class ResultKt {
    public static Modifier scrollable(androidx.compose.ui.Modifier modifier, ScrollState state, Orientation orientation,
            boolean enabled, Object flingBehavior, MutableInteractionSource interactionSource, Composer composer) {
        throw new UnsupportedOperationException("stand-in");
    }
}
