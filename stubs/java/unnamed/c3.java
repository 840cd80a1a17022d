// Compile-only stand-in for a compose-runtime class-init read.
package unnamed;

public final class c3 {
    public static int b;
}
