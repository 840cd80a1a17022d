// Compile-only stand-in for SimpleLayoutKt$SimpleLayout$1, the measure policy of SimpleLayout (foundation, private).
package unnamed;

public final class SimpleLayoutMeasurePolicy {
    public static final SimpleLayoutMeasurePolicy INSTANCE = new SimpleLayoutMeasurePolicy();
}
