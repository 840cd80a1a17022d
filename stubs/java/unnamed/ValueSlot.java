// Stand-in (compile-only) for the result slot of kotlinx.coroutines' Flow.first() collector (R8
// merged it into ActionDispatcher as variant 2; the app never creates that variant).
package unnamed;

public class ValueSlot {
    public Object value;
}
