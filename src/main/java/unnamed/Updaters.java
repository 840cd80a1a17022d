/*
 * Forwards the value to NodeUpdates.set with the wrapped composer and setter, then calls
 * composer.refresh().
 */
package unnamed;

/**
 * Updater.set (its JVM name is mangled).
 */
public final class Updaters {
    public static void set(Composer composer, NodeSetter setter, Object value) {
        NodeUpdates.set(composer.real, setter.real, value);
        composer.refresh();
    }
}
