// Stand-in (compile-only) for compose-foundation's scroll block `{ scrollToItem(index) }` (R8 name
// ia1), used only by CountUpdateCoroutine kind 1, which the app never runs.
package unnamed;

public class ia1 {
    public ia1(v91.ListState state, int index, kotlin.coroutines.Continuation<?> completion) {
    }
}
