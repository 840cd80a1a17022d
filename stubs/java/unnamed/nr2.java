// Compile-only stand-in for kotlinx.coroutines SystemPropsKt class-init read.
package unnamed;

public final class nr2 {
    public static int a;
}
