package unnamed;

/**
 * Updater.set (its JVM name is mangled), as ChatListItemContent names it.
 */
public final class Updaters {
    public static void set(Scope scope, NodeSetter setter, Object value) {
        NodeUpdates.set(scope.real, setter.real, value);
        scope.refresh();
    }
}
