// Compile-only stand-in for foundation ScrollSemanticsElement (foundation/d.java only).
package unnamed;

public final class ScrollSemanticsElement extends ModifierBox {
    public ScrollSemanticsElement(ScrollState state) {
        super(androidx.compose.ui.Modifier.Companion);
        throw new UnsupportedOperationException("stand-in");
    }
}
