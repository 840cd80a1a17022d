// Compile-only stand-in for foundation Interaction (DpTransitionJob only).
package unnamed;

public interface InteractionEvent {
}
