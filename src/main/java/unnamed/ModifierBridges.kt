/*
 * Wraps Compose modifiers, shapes, brushes, interaction sources and animation specs in small
 * classes that Java callers can construct directly. Every modifier bridge extends ModifierBox,
 * which forwards all Modifier operations to the wrapped real modifier. unboxed and boxed convert
 * between the two forms so that a box never ends up inside a real chain. The composedBy functions
 * run a factory inside Modifier.composed with the current composer. Colours travel as packed longs
 * and offsets as packed x/y longs, and color, packed, IntPacking and PackedOffset convert between
 * the packed and Compose forms.
 */
package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource as RealInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Indication as RealIndication
import androidx.compose.foundation.IndicationNodeFactory as RealIndicationNodeFactory
import androidx.compose.runtime.Composer as RealComposer
import androidx.compose.ui.Modifier as ComposeModifier
import androidx.compose.ui.graphics.Brush as RealBrush
import androidx.compose.ui.semantics.Role as RealRole

/** A real modifier that the bridges hand to the decompiled Java; `then` keeps it boxed. */
open class ModifierBox(@JvmField val real: ComposeModifier) : ComposeModifier {
    /**
     * All four traversals go straight to real, so a box behaves exactly like its wrapped chain
     * when Compose walks the elements.
     */
    override fun <R> foldIn(initial: R, operation: (R, ComposeModifier.Element) -> R): R = real.foldIn(initial, operation)
    override fun <R> foldOut(initial: R, operation: (ComposeModifier.Element, R) -> R): R = real.foldOut(initial, operation)
    override fun any(predicate: (ComposeModifier.Element) -> Boolean): Boolean = real.any(predicate)
    override fun all(predicate: (ComposeModifier.Element) -> Boolean): Boolean = real.all(predicate)
    /**
     * other is unwrapped before chaining, so the real chain holds only real elements; the result
     * is boxed again, so a.then(b).then(c) stays one box around the real a, b and c.
     */
    override fun then(other: ComposeModifier): ModifierBox = ModifierBox(real.then(other.unboxed()))
    /**
     * Two boxes around equal chains compare equal, but a box never equals the bare modifier it
     * wraps, because other must itself be a ModifierBox.
     */
    override fun equals(other: Any?) = other is ModifierBox && other.real == real
    override fun hashCode() = real.hashCode()
    override fun toString() = real.toString()
}

/**
 * Strips one box layer; a modifier that is not a box is returned as it is.
 */
fun ComposeModifier.unboxed(): ComposeModifier = if (this is ModifierBox) real else this

/**
 * Reuses an existing box instead of wrapping it a second time.
 */
fun ComposeModifier.boxed(): ModifierBox = this as? ModifierBox ?: ModifierBox(this)

/** Modifier.fillMaxWidth() (the library's FillElement, which is not public). */
class FillElement private constructor() : ModifierBox(ComposeModifier.fillMaxWidth()) {
    companion object {
        /**
         * This is the only instance, because the constructor is private, so every caller shares
         * the same fillMaxWidth modifier.
         */
        @JvmField val INSTANCE = FillElement()
    }
}

/** Modifier.border(width.dp, brush, shape). */
class BorderModifierNodeElement(width: Float, brush: SolidBrush, shape: Shape) :
    ModifierBox(ComposeModifier.border(width.dp, brush.real, shape))

/** SolidColor brush of a packed colour. */
class SolidBrush(color: Long) {
    /**
     * The packed long is turned back into a Color before SolidColor wraps it.
     */
    @JvmField val real = SolidColor(color(color))
}

/** Brush (foundation/a). */
class Brush(@JvmField val real: RealBrush)

/** A shape (foundation/a's background shape). */
class ShapeType(@JvmField val real: Shape) : Shape by real

/** Modifier.background: mask 2 = brush left out (colour fill), mask 1 = colour left out (brush fill). */
class BackgroundElement(color: Long, brush: Brush?, shape: ShapeType, mask: Int) : ModifierBox(
    if (mask and 2 != 0) ComposeModifier.background(color(color), shape.real)
    else ComposeModifier.background(brush!!.real, shape.real),
)

/** MutableInteractionSource (foundation/a-d); the no-argument constructor makes a new one. */
class MutableInteractionSource(@JvmField val real: RealInteractionSource) {
    /**
     * Each call of this constructor makes its own source, so two elements built this way do not
     * share interactions.
     */
    constructor() : this(androidx.compose.foundation.interaction.MutableInteractionSource())
}

/** An Indication (foundation/a-c). */
open class IndicationInstance(@JvmField val real: RealIndication)

/** An Indication that is an IndicationNodeFactory. */
class IndicationNodeFactory(real: RealIndicationNodeFactory) : IndicationInstance(real)

/** A semantics Role. */
class Role(val real: RealRole)

/** Modifier.clickable on a given interaction source and indication. */
class ClickableElement(
    source: MutableInteractionSource?,
    indication: IndicationNodeFactory?,
    enabled: Boolean,
    label: String?,
    role: Role?,
    onClick: Function0,
) : ModifierBox(ComposeModifier.clickable(source?.real, indication?.real, enabled, label, role?.real) { onClick.invoke() })

/** Modifier.focusable on a given interaction source. */
class FocusableElement(source: MutableInteractionSource?) : ModifierBox(ComposeModifier.focusable(true, source?.real))

/** Modifier.indication. */
class IndicationModifierElement(source: MutableInteractionSource, indication: IndicationNodeFactory) :
    ModifierBox(ComposeModifier.indication(source.real, indication.real))

/** The composed factory of Modifier.indication for indications that are not node factories. */
class IndicationModifierFactory(
    private val indication: IndicationInstance,
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val source: MutableInteractionSource,
) : Function3<Any?, Any?, Any?, Any?> {
    // Each call returns a fresh box around Modifier.indication, built from the source and
    // indication stored at construction.
    override fun invoke(a: Any?, b: Any?, c: Any?): Any? = ModifierBox(ComposeModifier.indication(source.real, indication.real))
}

/** The composed factory of Modifier.clickable(enabled, label, onClick) (foundation/a.e). */
class SemanticsModifier(
    private val enabled: Boolean,
    private val label: String?,
    private val onClick: Function0,
) : Function3<ComposeModifier, RealComposer, Int, ComposeModifier> {
    /**
     * Builds the clickable modifier from the enabled flag and label captured at construction; the
     * click lambda forwards to onClick on each click.
     */
    override fun invoke(modifier: ComposeModifier, composer: RealComposer, changed: Int): ComposeModifier =
        ComposeModifier.clickable(enabled, label) { onClick.invoke() }
}

/**
 * SemanticsModifier's parameter types do not fit Function3<Any?, Any?, Any?, Any?>, so calls with
 * it resolve here. This overload passes the real currentComposer and 0 as the changed flags, and
 * boxes the result.
 */
fun composedBy(modifier: ComposeModifier, factory: SemanticsModifier): ModifierBox {
    // SemanticsModifier implements Function3 with exactly these types, so this cast succeeds.
    @Suppress("UNCHECKED_CAST")
    val f = factory as (ComposeModifier, RealComposer, Int) -> ComposeModifier
    // The receiver is unboxed first, so Modifier.composed chains onto the real modifier and not
    // onto a box.
    return ModifierBox(modifier.unboxed().composed { f(this, currentComposer, 0) })
}

/** A Modifier.composed factory written as Java (foundation/b, d): invoked with the modifier, the composer and the changed flags. */
fun composedBy(modifier: ComposeModifier, factory: Function3<Any?, Any?, Any?, Any?>): ModifierBox =
    ModifierBox(modifier.unboxed().composed { unbox(factory.invoke(boxed(), Composer(currentComposer), 0)) as ComposeModifier })

/** A packed Compose colour (Color.value as a long) as a Color. */
fun color(packed: Long) = Color(packed.toULong())

/** A Color as the long the Java passes around. */
val Color.packed: Long get() = value.toLong()

/** RoundedCornerShape(radius.dp). */
class RoundedShape(@JvmField val radius: Float) : Shape by RoundedCornerShape(radius.dp) {
    // Equality depends on the radius alone: two RoundedShape(8f) compare equal even though each
    // delegates to its own RoundedCornerShape.
    override fun equals(other: Any?) = other is RoundedShape && other.radius == radius
    override fun hashCode() = radius.hashCode()
}

/** Shapes. */
object Shapes {
    /**
     * CIRCLE is a bare Shape, while RECTANGLE is wrapped in ShapeType, the type BackgroundElement
     * requires.
     */
    @JvmField val CIRCLE: Shape = CircleShape
    @JvmField val RECTANGLE = ShapeType(RectangleShape)

    /**
     * Each call makes a new RoundedShape; because equality goes by radius, calls with the same
     * radius give interchangeable shapes.
     */
    @JvmStatic fun rounded(radius: Float) = RoundedShape(radius)
}

/** A finite animation spec (a spring), as LazyLayoutAnimateItemElement takes it. */
class MotionSpec<T>(private val real: FiniteAnimationSpec<T>) : FiniteAnimationSpec<T> by real {
    /**
     * Two MotionSpecs are equal when their wrapped specs are equal, not only when they are the
     * same box.
     */
    override fun equals(other: Any?) = other is MotionSpec<*> && other.real == real
    override fun hashCode() = real.hashCode()

    companion object {
        /** spring(dampingRatio, stiffness, visibilityThreshold); mask 1 leaves out the damping, mask 4 the threshold. */
        @JvmStatic fun spring(dampingRatio: Float, stiffness: Float, threshold: Any?, mask: Int): MotionSpec<*> {
            // Example: mask 5 sets bits 1 and 4 and gives spring(1f, stiffness, null), 1f being
            // Compose's no-bounce damping ratio; mask 0 keeps dampingRatio and threshold as
            // passed.
            val damping = if (mask and 1 != 0) 1f else dampingRatio
            val limit = if (mask and 4 != 0) null else threshold
            // A PackedOffset threshold is unwrapped to its IntOffset, so the spring is typed over
            // IntOffset; any other threshold, null included, goes to spring<Any?> unchanged.
            return if (limit is PackedOffset) MotionSpec(spring(damping, stiffness, limit.offset)) else MotionSpec(spring<Any?>(damping, stiffness, limit))
        }
    }
}

/** IntOffset boxed from its packed x/y. */
class PackedOffset(packed: Long) {
    /**
     * x is the high 32 bits, and the arithmetic shift keeps its sign; y is the low 32 bits. For
     * example, packed 0xFFFFFFFE00000005 gives x -2 and y 5.
     */
    val offset = IntOffset((packed shr 32).toInt(), packed.toInt())
}

/** Packs x and y as IntOffset does. */
object IntPacking {
    /**
     * y is masked to 32 bits first; without the mask a negative y would sign-extend and overwrite
     * x. pack(3, -1) gives 0x00000003FFFFFFFF, whereas an unmasked -1 would turn the whole long
     * into -1.
     */
    @JvmStatic fun pack(x: Int, y: Int): Long = (x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL)
}

/** animation-core's table of visibility thresholds (private there); ChatListItemContent reads it into an unused local. */
object VisibilityThresholds {
    /**
     * The map is always empty, so every lookup in it yields null.
     */
    @JvmField val THRESHOLDS: Map<Any, Any> = emptyMap()
}
