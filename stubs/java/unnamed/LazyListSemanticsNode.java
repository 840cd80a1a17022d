// Stand-in (compile-only) for compose-foundation's lazy-list semantics node, whose
// "scroll to index" coroutine R8 merged into CountUpdateCoroutine as kind 1. The app never runs it.
package unnamed;

import androidx.compose.foundation.MutatePriority;

public class LazyListSemanticsNode {
    public Holder holder;

    /** The node's state holder. */
    public static class Holder {
        public ListState listState;
    }

    /** LazyListState. */
    public static class ListState {
        public Object scroll(MutatePriority priority, ScrollToItemBlock block, kotlin.coroutines.Continuation<?> completion) {
            throw new UnsupportedOperationException("stand-in");
        }
    }
}
