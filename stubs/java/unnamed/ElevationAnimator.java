// Compile-only stand-in for animation-core Animatable<Dp, AnimationVector1D> (DpTransitionJob only).
package unnamed;

public final class ElevationAnimator {
    public ValueCell getTargetState() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Object jumpTo(DpValue value) {
        throw new UnsupportedOperationException("stand-in");
    }
}
