// Compile-only stand-in for foundation HoverInteraction.Enter (DpTransitionJob only).
package unnamed;

public final class HoverEvent implements InteractionEvent {
}
