// Compile-only stand-in for compose-runtime SnapshotStateKt thread locals.
package unnamed;

public final class SnapshotThreadLocals {
    public static final SnapshotThreadLocal calculationLevel = new SnapshotThreadLocal();
    public static final SnapshotThreadLocal derivedStateObservers = new SnapshotThreadLocal();
}
