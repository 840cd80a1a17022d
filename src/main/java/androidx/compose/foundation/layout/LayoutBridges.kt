// Size and padding modifiers under the R8 class names the decompiled Java calls
// (androidx.compose.foundation.layout.b = PaddingKt, .c = SizeKt); their real JVM names are mangled.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.FillElement
import unnamed.ModifierBox
import unnamed.unboxed

/** PaddingKt. */
object b {
    /** padding(all) */
    @JvmStatic fun f(modifier: Modifier, all: Float) = ModifierBox(modifier.unboxed().padding(all.dp))

    /** padding(start, top, end, bottom) */
    @JvmStatic fun i(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float) =
        ModifierBox(modifier.unboxed().padding(start.dp, top.dp, end.dp, bottom.dp))
}

/** SizeKt. */
object c {
    /** fillMaxWidth() */
    @JvmField val a: FillElement = FillElement.INSTANCE

    /** height(dp) */
    @JvmStatic fun b(modifier: Modifier, height: Float) = ModifierBox(modifier.unboxed().height(height.dp))

    /** size(dp) */
    @JvmStatic fun h(modifier: Modifier, size: Float) = ModifierBox(modifier.unboxed().size(size.dp))

    /** width(dp) */
    @JvmStatic fun k(modifier: Modifier, width: Float) = ModifierBox(modifier.unboxed().width(width.dp))
}
