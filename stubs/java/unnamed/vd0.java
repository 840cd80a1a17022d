// Compile-only stand-in for compose-runtime DerivedSnapshotState.
package unnamed;

public final class vd0 {
    public vd0(Function0 calculation, Object policy) {
    }
}
