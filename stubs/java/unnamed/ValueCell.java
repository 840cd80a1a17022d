// Compile-only stand-in for compose-runtime MutableState<Interaction?> (DpTransitionJob only).
package unnamed;

public final class ValueCell {
    /**
     * This is a plain field: reads are not recorded and writes notify no observers, unlike a
     * snapshot-backed Compose MutableState.
     */
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
