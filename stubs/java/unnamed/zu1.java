// Compile-only stand-in for compose-runtime ParcelableSnapshotMutableState.
package unnamed;

import androidx.compose.runtime.SnapshotMutationPolicy;

public final class zu1 {
    public zu1(Object value, SnapshotMutationPolicy policy) {
    }
}
