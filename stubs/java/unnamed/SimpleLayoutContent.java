// Compile-only stand-in for the content lambda of SimpleLayout, @Composable () -> Unit as (Composer, Int).
package unnamed;

public interface SimpleLayoutContent {
    void invoke(Composer composer, int changed);
}
