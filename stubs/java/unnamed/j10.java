// Compile-only stand-in for the content lambda of SimpleLayout, @Composable () -> Unit as (Composer, Int).
package unnamed;

public interface j10 {
    void i(Composer composer, int changed);
}
