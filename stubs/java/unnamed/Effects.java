// Compile-only stand-in for compose-runtime LaunchedEffect(key1, key2, block).
package unnamed;

public final class Effects {
    /**
     * Throws; Compose's LaunchedEffect launches block in the composition.
     */
    public static void LaunchedEffect(Object key1, Object key2, Object block, Composer composer) {
        throw new UnsupportedOperationException("stand-in");
    }
}
