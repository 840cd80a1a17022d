// Compile-only stand-in for compose-runtime DerivedSnapshotState.
package unnamed;

public final class DerivedSnapshotState {
    public DerivedSnapshotState(Function0 calculation, Object policy) {
    }
}
