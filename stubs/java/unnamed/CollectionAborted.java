// Stand-in (compile-only) for kotlinx.coroutines' internal AbortFlowException, thrown by the
// Flow.first() collector in ActionDispatcher variant 2 (never created by the app).
package unnamed;

/**
 * Records stack traces; kotlinx's skips them unless debugging.
 */
public class CollectionAborted extends java.util.concurrent.CancellationException {
    public final transient Object owner;

    public CollectionAborted(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }
}
