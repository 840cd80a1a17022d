// Compile-only stand-in for ui-text HorizontalPositionCache (a = get).
package unnamed;

public final class ux0 {
    public ux0(qu2 layout) {
    }

    public float a(int offset, boolean upstream, boolean cache, boolean primary) {
        throw new UnsupportedOperationException("stand-in");
    }
}
