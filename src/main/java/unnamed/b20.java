package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

/**
 * ComposeUiNode's companion.
 */
public final class b20 {
    public static final ComposeUiNode.Companion g = ComposeUiNode.Companion;
}
