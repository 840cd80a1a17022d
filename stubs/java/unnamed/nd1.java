// Compile-only stand-in for kotlin require(): throws IllegalArgumentException.
package unnamed;

public final class nd1 {
    public static void j(String message) {
        throw new IllegalArgumentException(message);
    }
}
