// Compile-only stand-in for material3 ButtonElevation (DpTransitionJob only).
package unnamed;

public final class ElevationValues {
    /**
     * Throws; ButtonElevation keeps this as a fixed Dp.
     */
    public float getPressedElevation() {
        throw new UnsupportedOperationException("stand-in");
    }

    public float getHoveredElevation() {
        throw new UnsupportedOperationException("stand-in");
    }

    public float getFocusedElevation() {
        throw new UnsupportedOperationException("stand-in");
    }
}
