package unnamed;

/**
 * Layout's key-hash write.
 */
public final class KeyHashes {
    public static void apply(int hash, Composer scope, int sameHash, NodeSetter setter) {
        NodeUpdates.setKeyHash(scope.real, sameHash, setter.real);
        scope.refresh();
    }
}
