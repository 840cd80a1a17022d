// Compile-only stand-in for compose-runtime snapshotFlow$1, the flow body of snapshotFlow.
package unnamed;

public final class SnapshotFlowBody {
    public SnapshotFlowBody(Function0 block, Object completion) {
    }
}
