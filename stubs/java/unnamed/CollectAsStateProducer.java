// Compile-only stand-in for compose-runtime collectAsState producer lambda.
package unnamed;

public final class CollectAsStateProducer {
    public CollectAsStateProducer(kotlin.coroutines.CoroutineContext context, kotlinx.coroutines.flow.StateFlow flow, Object completion, int kind) {
    }
}
