// Compile-only stand-in for ui-text TextLayout (e = its android Layout, f = getLineEnd).
package unnamed;

public final class qu2 {
    public android.text.Layout e;

    public int f(int line) {
        throw new UnsupportedOperationException("stand-in");
    }
}
