// Compile-only stand-in for compose-runtime SnapshotThreadLocal (j = get, C = set).
package unnamed;

public final class SnapshotThreadLocal {
    /**
     * One field is shared by every thread here, unlike compose-runtime's SnapshotThreadLocal,
     * which keeps a separate value per thread.
     */
    private Object value;

    public Object get() {
        return value;
    }

    public void set(Object value) {
        this.value = value;
    }
}
