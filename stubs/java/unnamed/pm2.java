// Compile-only stand-in for kotlinx.coroutines StateFlow.
package unnamed;

public interface pm2 {
    Object getValue();
}
