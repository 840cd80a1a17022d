// Compile-only stand-in for material3 TextFieldKt.TextFieldLayout (internal; TextFieldLayoutContent only).
package unnamed;

import androidx.compose.foundation.layout.PaddingValues;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TextFieldLayout {
    public static void layout(Function2 textField, Function2 label, Function3 placeholder, Function2 leading, Function2 trailing,
            Function2 prefix, Function2 suffix, boolean singleLine, float animationProgress, ComposableLambdaInstance container, Function2 supporting,
            PaddingValues paddingValues, Composer composer, int changed, int changed1) {
        // Throws, unlike material3, which composes and lays out the field.
        throw new UnsupportedOperationException("stand-in");
    }
}
