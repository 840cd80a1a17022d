// Compile-only stand-in for material3 ButtonElevation (DpTransitionJob only).
package unnamed;

public final class ElevationValues {
}
