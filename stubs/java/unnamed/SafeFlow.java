// Compile-only stand-in for kotlinx.coroutines SafeFlow.
package unnamed;

public final class SafeFlow {
    public SafeFlow(int kind, SnapshotFlowBody body) {
    }
}
