// Stand-in (compile-only) for the element type of a library filterIsInstance collector that R8
// merged into ActionDispatcher as variant 1; the app never creates that variant.
package unnamed;

public interface FlowEvent {
}
