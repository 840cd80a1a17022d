// Compile-only stand-in for an unidentified holder ComposeUtils.sharedState names.
package unnamed;

public final class SharedState {
}
