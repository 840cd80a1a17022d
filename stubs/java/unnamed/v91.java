// Stand-in (compile-only) for compose-foundation's lazy-list semantics node (R8 name v91), whose
// "scroll to index" coroutine R8 merged into CountUpdateCoroutine as kind 1. The app never runs it.
package unnamed;

import androidx.compose.foundation.MutatePriority;

public class v91 {
    public Holder e0;

    /** The node's state holder; {@code a} is the LazyListState. */
    public static class Holder {
        public ListState a;
    }

    /** LazyListState; {@code c} is scroll(MutatePriority, block). */
    public static class ListState {
        public Object c(MutatePriority priority, ia1 block, kotlin.coroutines.Continuation<?> completion) {
            throw new UnsupportedOperationException("stand-in");
        }
    }
}
