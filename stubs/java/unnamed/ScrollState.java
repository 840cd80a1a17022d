// Compile-only stand-in for foundation ScrollState (foundation/d.java only).
package unnamed;

public final class ScrollState {
    public MutableInteractionSource interactionSource;
}
