// Compile-only stand-in for SimpleLayoutKt$SimpleLayout$1, the measure policy of SimpleLayout (foundation, private).
package unnamed;

public final class x7 {
    public static final x7 h = new x7();
}
