// Compile-only stand-in for material3 ElevationKt.animateElevation (internal; DpTransitionJob only).
package unnamed;

public final class ElevationAnimations {
    /**
     * Throws; material3's animateElevation animates toward target.
     */
    public static void animate(ElevationAnimator animator, float target, InteractionEvent from, InteractionEvent to) {
        throw new UnsupportedOperationException("stand-in");
    }
}
