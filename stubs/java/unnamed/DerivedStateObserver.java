// Compile-only stand-in for compose-runtime DerivedStateObserver.
package unnamed;

/**
 * Empty; Compose's declares start and done.
 */
public interface DerivedStateObserver {
}
