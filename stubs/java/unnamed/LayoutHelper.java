// Compile-only stand-in for ui-text LayoutHelper (R = layout, y = getParagraphForOffset, z = getParagraphStart, h = analyzeBidi).
package unnamed;

public final class LayoutHelper {
    public Object layout;

    public int getParagraphForOffset(int offset, boolean upstream) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int getParagraphStart(int paragraph) {
        throw new UnsupportedOperationException("stand-in");
    }

    public java.text.Bidi analyzeBidi(int paragraph) {
        throw new UnsupportedOperationException("stand-in");
    }
}
