/*
 * Wraps one two-argument node setter function in a named type for Java callers.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * A layout-node property setter.
 */
public final class NodeSetter {
    public final Function2 real;

    public NodeSetter(Function2 real) {
        this.real = real;
    }
}
