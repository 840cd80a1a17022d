// Stand-in (compile-only) for compose-foundation's scroll block `{ scrollToItem(index) }`, used only
// by CountUpdateCoroutine kind 1, which the app never runs.
package unnamed;

public class ScrollToItemBlock {
    public ScrollToItemBlock(LazyListSemanticsNode.ListState state, int index, kotlin.coroutines.Continuation<?> completion) {
    }
}
