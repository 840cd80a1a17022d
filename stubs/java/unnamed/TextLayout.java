// Compile-only stand-in for ui-text TextLayout (e = its android Layout, f = getLineEnd).
package unnamed;

public final class TextLayout {
    public android.text.Layout layout;

    public int getLineEnd(int line) {
        throw new UnsupportedOperationException("stand-in");
    }
}
