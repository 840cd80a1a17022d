// Compile-only stand-in for compose-runtime ParcelableSnapshotMutableState.
package unnamed;

public final class zu1 {
    public zu1(Object value, kk2 policy) {
    }
}
