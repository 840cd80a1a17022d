// Stand-in (compile-only) for the float-state target of a library snapshot collector that R8
// merged into ActionDispatcher as its last variant; the app never creates that variant.
package unnamed;

public class FloatSink {
    public State state;

    public static class State {
        public void update(float value) {
            throw new UnsupportedOperationException("stand-in");
        }
    }
}
