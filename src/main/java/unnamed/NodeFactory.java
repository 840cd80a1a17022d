/*
 * Holds ComposeUiNode's constructor function as a typed value that Java code can pass around.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The layout-node factory (ComposeUiNode.Constructor).
 */
public final class NodeFactory {
    public final Function0 real;

    public NodeFactory(Function0 real) {
        this.real = real;
    }
}
