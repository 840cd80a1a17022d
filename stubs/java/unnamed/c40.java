// Compile-only stand-in for kotlinx.coroutines SafeFlow.
package unnamed;

public final class c40 {
    public c40(int kind, o31 body) {
    }
}
