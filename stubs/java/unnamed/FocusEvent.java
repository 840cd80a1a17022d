// Compile-only stand-in for foundation FocusInteraction.Focus (DpTransitionJob only).
package unnamed;

public final class FocusEvent implements InteractionEvent {
}
