// Compile-only stand-in for compose-runtime SnapshotThreadLocal (j = get, C = set).
package unnamed;

public final class za2 {
    private Object value;

    public Object j() {
        return value;
    }

    public void C(Object value) {
        this.value = value;
    }
}
