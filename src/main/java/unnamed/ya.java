package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * A layout-node property setter, such as ComposeUiNode.SetModifier.
 */
public final class ya {
    public final Function2 real;

    public ya(Function2 real) {
        this.real = real;
    }
}
