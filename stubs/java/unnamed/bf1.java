// Compile-only stand-in for compose-runtime LaunchedEffect(key1, key2, block).
package unnamed;

public final class bf1 {
    public static void k(Object key1, Object key2, Object block, Composer composer) {
        throw new UnsupportedOperationException("stand-in");
    }
}
