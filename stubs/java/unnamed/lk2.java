// Compile-only stand-in for compose-runtime SnapshotStateKt thread locals.
package unnamed;

public final class lk2 {
    public static final za2 a = new za2();
    public static final za2 b = new za2();
}
