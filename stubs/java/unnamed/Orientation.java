// Compile-only stand-in for foundation gestures Orientation (foundation/d.java only).
package unnamed;

public enum Orientation {
    Vertical,
    Horizontal
}
