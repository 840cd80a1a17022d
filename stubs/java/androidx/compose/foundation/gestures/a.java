// Stand-in for compose-foundation 1.7 ScrollableKt internals: NoOpScrollScope and semanticsScrollBy.
package androidx.compose.foundation.gestures;

import kotlin.coroutines.Continuation;

public final class a {
    public static final ScrollScope a = pixels -> pixels;

    public static Object a(Object scrollingLogic, long offset, Continuation continuation) {
        throw new UnsupportedOperationException("semanticsScrollBy");
    }
}
