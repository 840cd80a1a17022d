// Compile-only stand-in for a compose-runtime class-init read.
package unnamed;

public final class RuntimeInit {
    public static int marker;
}
