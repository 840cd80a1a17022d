package unnamed;

/**
 * Layout's key-hash write, as ChatListItemContent names it.
 */
public final class KeyHashes {
    public static void apply(int hash, Scope scope, int sameHash, NodeSetter setter) {
        NodeUpdates.setKeyHash(scope.real, sameHash, setter.real);
        scope.refresh();
    }
}
