// Compile-only stand-in for an R8 outline of a data-class hash step (TransitionData only).
package unnamed;

public final class Hashing {
    public static int hashBoolean(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }
}
