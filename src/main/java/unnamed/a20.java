package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

/**
 * ComposeUiNode's constructor and setters: b factory, c modifier, d locals, e measure policy,
 * f key hash.
 */
public final class a20 {
    public static final v20 b = new v20(ComposeUiNode.Companion.getConstructor());
    public static final ya c = new ya(ComposeUiNode.Companion.getSetModifier());
    public static final ya d = new ya(ComposeUiNode.Companion.getSetResolvedCompositionLocals());
    public static final ya e = new ya(ComposeUiNode.Companion.getSetMeasurePolicy());
    public static final ya f = new ya(ComposeUiNode.Companion.getSetCompositeKeyHash());
}
