/*
 * A DispatchedTask over a given Delegate, tagged with Marker, adding no behaviour.
 */
package unnamed;

public final class WrappedDispatch extends DispatchedTask implements Marker {
    public WrappedDispatch(Delegate delegate) {
        super(delegate);
    }
}
