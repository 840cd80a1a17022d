package unnamed;

/**
 * Updater.set (its JVM name is mangled).
 */
public final class Updaters {
    public static void set(Composer scope, NodeSetter setter, Object value) {
        NodeUpdates.set(scope.real, setter.real, value);
        scope.refresh();
    }
}
