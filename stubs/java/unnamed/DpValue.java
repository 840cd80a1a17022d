// Compile-only stand-in for ui-unit Dp boxed (DpTransitionJob only).
package unnamed;

public final class DpValue {
    private final float value;

    public DpValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public static boolean equal(float a, float b) {
        return Float.compare(a, b) == 0;
    }
}
