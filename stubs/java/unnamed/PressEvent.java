// Compile-only stand-in for foundation PressInteraction.Press (DpTransitionJob only).
package unnamed;

public final class PressEvent implements InteractionEvent {
    public PressEvent(long position) {
    }
}
