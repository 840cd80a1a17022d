// Compile-only stand-in for ui-geometry Rect with its edges as fields (Canvas only).
package unnamed;

public final class Rect {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
