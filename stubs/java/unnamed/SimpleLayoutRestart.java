// Compile-only stand-in for SimpleLayoutKt$SimpleLayout$2, the restart block of SimpleLayout.
package unnamed;

import androidx.compose.ui.Modifier;

public final class SimpleLayoutRestart implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    private final Modifier modifier;
    private final SimpleLayoutContent content;
    private final int changed;

    public SimpleLayoutRestart(Modifier modifier, SimpleLayoutContent content, int changed) {
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object changedFlags) {
        // This calls ComposeUtils.ShowWithTransition, while the library's restart block re-invokes
        // SimpleLayout itself.
        ComposeUtils.ShowWithTransition(modifier, content, (Composer) composer, changed | 1);
        return kotlin.Unit.INSTANCE;
    }
}
