// Compile-only stand-in for foundation ScrollingLayoutElement (foundation/d.java only).
package unnamed;

public final class ScrollingLayoutElement extends ModifierBox {
    public ScrollingLayoutElement(ScrollState state) {
        super(androidx.compose.ui.Modifier.Companion);
        throw new UnsupportedOperationException("stand-in");
    }
}
