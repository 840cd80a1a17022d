// Compile-only stand-in for material3 TextFieldKt.TextFieldLayout (internal; PaintLayer only).
package unnamed;

public final class Renderer {
    public static void render(Shader textField, Shader label, kotlin.jvm.functions.Function3 placeholder, Shader leading, Shader trailing,
            Shader prefix, Shader suffix, boolean singleLine, float animationProgress, ComposableLambdaInstance container, Shader supporting,
            Region paddingValues, Composer composer, int changed, int changed1) {
        throw new UnsupportedOperationException("stand-in");
    }
}
