/*
 * Passes sameHash to NodeUpdates.setKeyHash on the composer's and setter's real objects, then
 * refreshes the composer.
 */
package unnamed;

/**
 * Layout's key-hash write.
 */
public final class KeyHashes {
    public static void apply(int hash, Composer composer, int sameHash, NodeSetter setter) {
        NodeUpdates.setKeyHash(composer.real, sameHash, setter.real);
        composer.refresh();
    }
}
