// Stand-in (compile-only) for compose-foundation's text-input host of the stylus-handwriting
// collector that R8 merged into ActionDispatcher as variant 0; the app never creates that variant.
package unnamed;

public interface InputMethodHost {
    Object inputMethodManager();

    Object getView();
}
