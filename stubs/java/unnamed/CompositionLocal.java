// Compile-only stand-in for compose-runtime CompositionLocal (foundation/c.java only).
package unnamed;

public final class CompositionLocal {
    public CompositionLocal(IndicationDefaults defaultFactory) {
    }
}
