// Compile-only stand-in for compose-runtime ParcelableSnapshotMutableState.
package unnamed;

import androidx.compose.runtime.SnapshotMutationPolicy;

public final class ParcelableSnapshotMutableState {
    /**
     * The value and policy are dropped here, while compose-runtime's class holds the value as its
     * state and uses the policy to compare writes.
     */
    public ParcelableSnapshotMutableState(Object value, SnapshotMutationPolicy policy) {
    }
}
