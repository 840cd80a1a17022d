/*
 * Maps the calls that Java code makes onto Compose and onto the app's own composables. Every entry
 * point runs inside Composer.show, so the adapter's fields are current again when control returns
 * to Java. Colours and text sizes cross the boundary as packed longs. Modifiers, alignments and
 * measure policies travel inside wrapper objects and are unwrapped before use. The function
 * classes at the end are the click, change and progress callbacks that the Java builds, each
 * acting on a view model or on a piece of state.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.Unit
import uniffi.kiri_ffi.Nachricht
import androidx.compose.ui.Modifier as ComposeModifier

// The names the decompiled Java calls for Compose functions (whose JVM names are mangled or whose
// parameters R8 reshaped) and for the app's composables. Each runs the real thing on the adapter's
// Composer; "mask" arguments are the Kotlin default masks (a set bit = argument left out).

/** A captured picture (a recorded graphics layer as an image). */
class DeferredBitmap(@JvmField val image: ImageBitmap)

/** Number of the packed TextUnit for [sp] scaled pixels (TextUnitType.Sp in the high word). */
fun packedSp(sp: Float): Long = 0x1_0000_0000L or (java.lang.Float.floatToRawIntBits(sp).toLong() and 0xFFFFFFFFL)

/**
 * A value of 0 means no size and gives TextUnit.Unspecified. Otherwise the low 32 bits are read
 * back as a float in sp, whatever the high word holds. Example: packedSp(14f) comes back as 14.sp,
 * and packedSp(0f) is not 0, so it gives 0.sp.
 */
fun textUnit(packed: Long): TextUnit = if (packed == 0L) TextUnit.Unspecified else java.lang.Float.intBitsToFloat(packed.toInt()).sp

/** material3 Text with the arguments the decompiled calls give (mask bits of the real parameter list). */
@Composable
private fun MaskText(text: String, modifier: ComposeModifier?, color: Long, fontSize: Long, weight: FontWeight?, maxLines: Int, mask: Int) {
    // Each bit guards one argument: 2 modifier, 4 color, 8 fontSize, 32 fontWeight, 8192 maxLines,
    // and a null modifier also falls back to the plain Modifier. Example: mask 6 gives the plain
    // Modifier and Color.Unspecified, while fontSize, fontWeight and maxLines still come from the
    // caller.
    Text(
        text,
        if (mask and 2 == 0 && modifier != null) modifier.unboxed() else ComposeModifier,
        color = if (mask and 4 == 0) color(color) else Color.Unspecified,
        fontSize = if (mask and 8 == 0) textUnit(fontSize) else TextUnit.Unspecified,
        fontWeight = if (mask and 32 == 0) weight else null,
        maxLines = if (mask and 8192 == 0) maxLines else Int.MAX_VALUE,
    )
}

/** material3 Text. */
object Texts {
    /**
     * Runs MaskText through show, so inserting and compoundKeyHash are read again once the text is
     * emitted.
     */
    @JvmStatic fun text(
        text: String, modifier: ComposeModifier?, color: Long, fontSize: Long, fontWeight: FontWeight?, fontFamily: Any?,
        letterSpacing: Long, decoration: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: Composer, changed: Int, changed1: Int, mask: Int,
    ) = composer.show { MaskText(text, modifier, color, fontSize, fontWeight, maxLines, mask) }
}

/** Spacer and sp. */
object Layouts {
    @JvmStatic fun spacer(composer: Composer, modifier: ComposeModifier) = composer.show { Spacer(modifier.unboxed()) }
    /**
     * The Int goes through Float into the packed form. Example: sp(16) equals packedSp(16f), which
     * textUnit reads back as 16.sp.
     */
    @JvmStatic fun sp(sp: Int): Long = packedSp(sp.toFloat())
}

/** A colour boxed as a long; BASE is white, withAlpha copies a colour with another alpha. */
class ColorValue(@JvmField val value: Long) {
    companion object {
        @JvmField val BASE = Color.White.packed

        /**
         * Unpacks the colour, replaces only its alpha and packs it again. Example: withAlpha(BASE,
         * 0.5f) gives white at half opacity.
         */
        @JvmStatic fun withAlpha(packed: Long, alpha: Float): Long = color(packed).copy(alpha = alpha).packed
    }
}

/** A pair with public fields. */
class ValuePair(@JvmField val first: Any?, @JvmField val second: Any?)

/** OutlinedTextFieldDefaults.colors and OutlinedTextField. */
object TextFields {
    /** Container colours and a faint border of the given colour. */
    @JvmStatic fun colors(focusedText: Long, unfocusedText: Long, focusedContainer: Long, unfocusedContainer: Long, border: Long, composer: Composer, mask: Int): TextFieldColors {
        // OutlinedTextFieldDefaults.colors is composable, so it runs inside show and leaves its
        // result in farben. show invokes the lambda before it returns, so the !! below finds
        // farben set.
        var farben: TextFieldColors? = null
        composer.show {
            farben = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = color(focusedContainer),
                unfocusedContainerColor = color(unfocusedContainer),
                unfocusedBorderColor = color(border),
                cursorColor = Schreibmarke,
            )
        }
        return farben!!
    }

    /** OutlinedTextField (value, onValueChange, modifier, singleLine, shape, colors). */
    @JvmStatic fun outlinedTextField(
        value: String, onValueChange: (Any?) -> Any?, modifier: ComposeModifier, enabledDefault: Boolean, label: Any?, placeholder: Any?,
        leading: Any?, trailing: Any?, prefix: Any?, suffix: Any?, singleLine: Boolean, maxLines: Int, minLines: Int,
        shape: Shape, colors: TextFieldColors, composer: Composer, changed: Int, mask: Int,
    ) = composer.show {
        // onValueChange is wrapped so the (Any?) -> Any? callback receives each new String;
        // parameters not named here keep OutlinedTextField's defaults.
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange.invoke(it) },
            modifier = modifier.unboxed(),
            singleLine = singleLine,
            shape = shape,
            colors = colors,
        )
    }
}

/** LinearProgressIndicator with a progress provider. */
object ProgressIndicators {
    /**
     * The provider's value is cast to Float, so the provider must return a Float, as ProgressValue
     * does; anything else throws ClassCastException.
     */
    @JvmStatic fun linear(progress: Function0, modifier: ComposeModifier, color: Long, trackColor: Long, cap: Int, gap: Float, stop: Any?, composer: Composer, changed: Int) =
        composer.show { LinearProgressIndicator(progress = { progress.invoke() as Float }, modifier = modifier.unboxed()) }
}

/** Alignment.Vertical. */
class VerticalAlign(real: Alignment.Vertical) : Held(real)

/** Arrangement.Horizontal. */
class HorizontalArrangement(real: Arrangement.Horizontal) : Held(real)

/** Alignments. */
object Alignments {
    /**
     * Plain Alignment values go out as they are, while CENTER_VERTICALLY is wrapped in
     * VerticalAlign, which unbox takes apart again.
     */
    @JvmField val TOP_START: Alignment = Alignment.TopStart
    @JvmField val CENTER: Alignment = Alignment.Center
    @JvmField val START: Alignment.Horizontal = Alignment.Start
    @JvmField val CENTER_VERTICALLY = VerticalAlign(Alignment.CenterVertically)
}

/** Arrangements. */
object Arrangements {
    /**
     * ROW_START is wrapped the same way as CENTER_VERTICALLY; COLUMN_TOP is the bare Arrangement.
     */
    @JvmField val ROW_START = HorizontalArrangement(Arrangement.Start)
    @JvmField val COLUMN_TOP: Arrangement.Vertical = Arrangement.Top
}

/** Box measure policy. */
class LayoutPolicy(real: MeasurePolicy) : Held(real)

/** Row measure policy. */
class RowPolicy(real: MeasurePolicy) : Held(real)

/** Column measure policy. */
class ColumnPolicy(real: MeasurePolicy) : Held(real)

/** material3 Checkbox without its own click handling. */
object Checkboxes {
    @JvmStatic fun checkbox(checked: Boolean, onCheckedChange: Any?, enabledDefault: Boolean, colors: Any?, composer: Composer, changed: Int) =
        composer.show { Checkbox(checked = checked, onCheckedChange = null) }
}

/** The selected chat ids of a recipient list. */
class SelectedIds(@JvmField val ids: SnapshotStateList<Long>) : MutableList<Long> by ids

/** Modifier helpers under the names the Java calls. */
object Modifiers {
    /**
     * NodeUpdates.materialize works on the real Composer, so the adapter is refreshed afterwards.
     */
    @JvmStatic fun materialize(composer: Composer, modifier: ComposeModifier): ModifierBox =
        ModifierBox(NodeUpdates.materialize(composer.real, modifier)).also { composer.refresh() }

    /**
     * The incoming modifier is unboxed first, so a ModifierBox from an earlier call chains like a
     * plain Modifier, and the result is boxed again.
     */
    @JvmStatic fun clip(modifier: ComposeModifier, shape: Shape): ModifierBox = ModifierBox(modifier.unboxed().clip(shape))

    @JvmStatic fun composed(modifier: ComposeModifier, factory: SemanticsModifier) = composedBy(modifier, factory)

    @JvmStatic fun composed(modifier: ComposeModifier, factory: Function3<Any?, Any?, Any?, Any?>) = composedBy(modifier, factory)

    @JvmStatic fun tintedBackground(modifier: ComposeModifier, shape: Shape, alpha: Float): ModifierBox = ModifierBox(modifier.unboxed().glas(shape, alpha))

    /** fillMaxWidth() */
    @JvmField val FILL_MAX_WIDTH: FillElement = FillElement.INSTANCE

    /**
     * Values are in dp. Example: padding(m, 8f) pads all four sides by 8.dp, and the four-value
     * overload takes start, top, end and bottom in that order.
     */
    @JvmStatic fun padding(modifier: ComposeModifier, all: Float) = ModifierBox(modifier.unboxed().padding(all.dp))

    @JvmStatic fun padding(modifier: ComposeModifier, start: Float, top: Float, end: Float, bottom: Float) =
        ModifierBox(modifier.unboxed().padding(start.dp, top.dp, end.dp, bottom.dp))

    @JvmStatic fun height(modifier: ComposeModifier, height: Float) = ModifierBox(modifier.unboxed().height(height.dp))

    @JvmStatic fun size(modifier: ComposeModifier, size: Float) = ModifierBox(modifier.unboxed().size(size.dp))

    @JvmStatic fun width(modifier: ComposeModifier, width: Float) = ModifierBox(modifier.unboxed().width(width.dp))
}

/** The app's composables under the names the Java calls. */
object AppScreens {
    @JvmStatic fun HintText(text: String, composer: Composer, changed: Int) = composer.show { Hinweis(text) }

    @JvmStatic fun ActionButton(
        onClick: Function0, modifier: ComposeModifier, enabledDefault: Boolean, shape: Shape, colors: Any?, elevation: Any?,
        border: Any?, composer: Composer, changed: Int,
    ) = composer.show { ScanKnopf({ onClick.invoke() }, modifier.unboxed(), shape) }

    @JvmStatic fun SettingsContent(vm: KiriViewModel, composer: Composer, changed: Int) = composer.show { Einstellungen(vm) }

    /**
     * Here bit 2 leaves out modifier and bit 4 leaves out aktiv. Example: mask 6 gives the plain
     * Modifier and an active button whatever the caller passed, and a null modifier also gives the
     * plain Modifier.
     */
    @JvmStatic fun PrimaryButton(titel: String, modifier: ComposeModifier?, aktiv: Boolean, onClick: Function0, composer: Composer, changed: Int, mask: Int) =
        composer.show {
            PillenKnopf(
                titel,
                if (mask and 2 != 0 || modifier == null) ComposeModifier else modifier.unboxed(),
                if (mask and 4 != 0) true else aktiv,
            ) { onClick.invoke() }
        }

    /**
     * Mask bit 4 drops hervorgehoben, so the avatar is then not highlighted.
     */
    @JvmStatic fun Avatar(name: String, groesse: Int, hervorgehoben: Boolean, composer: Composer, changed: Int, mask: Int) =
        composer.show { Avatar(name, groesse, if (mask and 4 != 0) false else hervorgehoben) }

    /**
     * changed comes before composer here, unlike in the other entry points.
     */
    @JvmStatic fun StartContent(changed: Int, composer: Composer) = composer.show { StartSeite() }

    @JvmStatic fun OwnCodeContent(vm: KiriViewModel, composer: Composer, changed: Int) = composer.show { EigenerCode(vm) }

    @JvmStatic fun ScannedCodeContent(vm: KiriViewModel, screen: ScannedCodeScreen, composer: Composer, changed: Int) =
        composer.show { GescannterCode(vm, screen) }

    @JvmStatic fun HomeContent(vm: KiriViewModel, onAction: Function0, onSelect: (Any?) -> Any?, composer: Composer, changed: Int) =
        composer.show { Uebersicht(vm, onAction, onSelect) }
}

// The lambda classes the Java constructs.

/** Text field change: writes the new text into the state. */
class TextChange(private val state: MutableState<Any?>, @Suppress("UNUSED_PARAMETER") kind: Int) : (Any?) -> Any? {
    /**
     * Whatever the text field passes is stored as it is, and Unit is returned as the callback
     * result.
     */
    override fun invoke(p: Any?): Any? {
        state.value = p
        return Unit
    }
}

/** 0: save the edited name; 1: close the sheet and show the own code. */
class ViewModelAction(private val kind: Int, private val vm: KiriViewModel, private val state: MutableState<Any?>) : Function0 {
    /**
     * Any kind other than 0 takes the second branch, not only 1. For kind 0, state must hold a
     * String, or the cast throws ClassCastException.
     */
    override fun invoke(): Any? {
        if (kind == 0) {
            vm.nameSpeichern(state.value as String)
        } else {
            state.value = false
            vm.eigenenCodeZeigen()
        }
        return Unit
    }
}

/** The progress provider: the current download progress, 0 until known. */
class ProgressValue(@Suppress("UNUSED_PARAMETER") kind: Int, private val progress: State<*>) : Function0 {
    /**
     * A null value gives 0f, while a non-null value that is not a Float throws ClassCastException.
     */
    override fun invoke(): Any? = (progress.value as Float?) ?: 0f
}

/** 6: start the update; 7: look for updates. */
class UpdateAction(private val vm: KiriViewModel, private val kind: Int) : Function0 {
    /**
     * Every kind except 6 looks for updates, not only 7.
     */
    override fun invoke(): Any? {
        if (kind == 6) vm.updateStarten() else vm.nachUpdatesSuchen()
        return Unit
    }
}

/** Scan button of the sheet: close the sheet, then start the scanner. */
class ScanClick(private val onScan: Function0, @Suppress("UNUSED_PARAMETER") kind: Int, private val sheet: MutableState<Any?>) : Function0 {
    /**
     * The sheet is closed before onScan runs, so the scanner starts with the sheet state already
     * false.
     */
    override fun invoke(): Any? {
        sheet.value = false
        onScan.invoke()
        return Unit
    }
}

/** 0: open a message's attachment; 1: open a chat. */
class ItemClick(private val vm: KiriViewModel, private val item: Any, private val kind: Int) : Function0 {
    /**
     * Kind 0 needs a Nachricht as item and any other kind a ChatItem; an item of another type
     * throws ClassCastException.
     */
    override fun invoke(): Any? {
        if (kind == 0) vm.oeffneAnhang(item as Nachricht) else vm.selectContact((item as ChatItem).contact.id)
        return Unit
    }
}

/** Adds or removes a chat from the selected recipients. */
class SelectionToggle(private val selected: Boolean, private val ids: SelectedIds, private val item: ChatItem) : Function0 {
    /**
     * The direction comes from selected as captured when this object was built, not from ids;
     * remove drops the first matching id.
     */
    override fun invoke(): Any? {
        if (selected) ids.remove(item.contact.id) else ids.add(item.contact.id)
        return Unit
    }
}
