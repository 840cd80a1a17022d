// Compile-only stand-in for compose-runtime RecomposeScopeImplKt.updateChangedFlags (PaintLayer only).
package unnamed;

public final class MathUtils {
    public static int adjustFlags(int flags) {
        return flags;
    }
}
