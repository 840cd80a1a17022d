// Stand-in (compile-only) for compose-foundation's API 34 helper that starts stylus handwriting
// (ActionDispatcher variant 0, never created by the app).
package unnamed;

public final class InputMethodApi34 {
    public static void start(Object inputMethodManager, android.view.View view) {
        throw new UnsupportedOperationException("stand-in");
    }
}
