// Compile-only stand-in for kotlinx.coroutines SystemPropsKt class-init read.
package unnamed;

public final class SystemProps {
    public static int loaded;
}
