// Compile-only stand-in for ui-text LayoutHelper (R = layout, y = getParagraphForOffset, z = getParagraphStart, h = analyzeBidi).
package unnamed;

public final class i3 {
    public Object R;

    public int y(int offset, boolean upstream) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int z(int paragraph) {
        throw new UnsupportedOperationException("stand-in");
    }

    public java.text.Bidi h(int paragraph) {
        throw new UnsupportedOperationException("stand-in");
    }
}
