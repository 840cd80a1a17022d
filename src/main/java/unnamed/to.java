package unnamed;

/**
 * Layout's key-hash write, once the caller found the hash new.
 */
public final class to {
    public static void m(int hash, j20 composer, int sameHash, ya setter) {
        NodeUpdates.setKeyHash(composer.real, sameHash, setter.real);
        composer.refresh();
    }
}
