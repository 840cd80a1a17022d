// Stand-in for compose-foundation 1.7 ScrollableKt internals: NoOpScrollScope and semanticsScrollBy.
package unnamed;

import androidx.compose.foundation.gestures.ScrollScope;

import kotlin.coroutines.Continuation;

public final class Scrollables {
    public static final ScrollScope NO_OP_SCROLL_SCOPE = pixels -> pixels;

    public static Object semanticsScrollBy(Object scrollingLogic, long offset, Continuation continuation) {
        // Throws; foundation's version scrolls by the offset.
        throw new UnsupportedOperationException("semanticsScrollBy");
    }
}
