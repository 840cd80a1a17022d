package unnamed;

/**
 * Updater.set (its JVM name is mangled).
 */
public final class sf2 {
    public static void l(j20 composer, ya setter, Object value) {
        NodeUpdates.set(composer.real, setter.real, value);
        composer.refresh();
    }
}
