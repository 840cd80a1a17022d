// Compile-only stand-in for ui-text HorizontalPositionCache (a = get).
package unnamed;

public final class HorizontalPositionCache {
    public HorizontalPositionCache(TextLayout layout) {
    }

    /**
     * Throws, where ui-text's returns a horizontal position.
     */
    public float get(int offset, boolean upstream, boolean cache, boolean primary) {
        throw new UnsupportedOperationException("stand-in");
    }
}
