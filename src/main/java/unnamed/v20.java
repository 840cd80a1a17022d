package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The layout-node factory (ComposeUiNode.Constructor).
 */
public final class v20 {
    public final Function0 real;

    public v20(Function0 real) {
        this.real = real;
    }
}
