package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.CompositionLocalMap
import kotlin.Unit
import androidx.compose.runtime.Composer as RealComposer

// The decompiled Java (ContentLambda, ChatListItemContent, ComposeUtils, foundation/b, d) drives the
// Composer under three invented names. Each adapter below wraps the real Composer, delegates every
// call, and re-reads the two fields the Java reads directly (inserting, compound key hash) after
// every delegated call, so they are never stale.

/** Composer under its R8 name, as ContentLambda and ComposeUtils call it. */
class j20(@JvmField val real: RealComposer) {
    /** inserting */
    @JvmField var O: Boolean = false

    /** compoundKeyHash */
    @JvmField var P: Int = 0

    init {
        refresh()
    }

    @OptIn(InternalComposeApi::class)
    fun refresh() {
        O = real.inserting
        P = real.compoundKeyHash
    }

    private inline fun <T> d(call: () -> T): T = call().also { refresh() }

    fun x(): Boolean = d { real.skipping }
    fun L() = d { real.skipToGroupEnd() }
    fun f(value: Any?): Boolean = d { real.changed(value) }
    fun h(value: Any?): Boolean = d { real.changedInstance(value) }

    /** rememberedValue, with the runtime's empty marker turned into [e20.a], the marker the Java compares. */
    fun G(): Any? = d { real.rememberedValue().let { if (it === RealComposer.Empty) e20.a else it } }
    fun a0(value: Any?) = d { real.updateRememberedValue(value) }
    fun Q(key: Int) = d { real.startReplaceGroup(key) }

    /** end(true) = endNode, end(false) = endReplaceGroup. */
    fun p(node: Boolean) = d { if (node) real.endNode() else real.endReplaceGroup() }
    fun m(): fw1 = d { fw1(real.currentCompositionLocalMap) }
    fun U() = d { real.startReusableNode() }
    fun l(factory: v20) = d { real.createNode(factory.real) }
    fun d0() = d { real.useNode() }
    fun S(key: Int): j20 = d { real.startRestartGroup(key); this }

    /** endRestartGroup; the block later stored in the returned scope's `d` runs on recomposition. */
    fun r(): t42? = d {
        real.endRestartGroup()?.let { update ->
            t42().also { scope -> update.updateScope { c, changed -> scope.restart(j20(c), changed) } }
        }
    }

    /** Runs a composable on the real Composer and keeps the fields current. */
    fun show(content: @Composable () -> Unit) = d { compose(real, content) }
}

/** Composer under the long names ChatListItemContent (and PaintLayer) use. */
class Scope(@JvmField val real: RealComposer) {
    @JvmField var inserting: Boolean = false
    @JvmField var compoundKeyHash: Int = 0

    init {
        refresh()
    }

    @OptIn(InternalComposeApi::class)
    fun refresh() {
        inserting = real.inserting
        compoundKeyHash = real.compoundKeyHash
    }

    private inline fun <T> d(call: () -> T): T = call().also { refresh() }

    fun changed(value: Any?): Boolean = d { real.changed(value) }
    fun changedInt(value: Int): Boolean = d { real.changed(value) }
    fun changedBoolean(value: Boolean): Boolean = d { real.changed(value) }
    fun changedInstance(value: Any?): Boolean = d { real.changedInstance(value) }
    fun getSkipping(): Boolean = d { real.skipping }
    fun skipToGroupEnd() = d { real.skipToGroupEnd() }
    fun startReplaceGroup(key: Int) = d { real.startReplaceGroup(key) }
    fun currentLocals(): LocalsMap = d { LocalsMap(real.currentCompositionLocalMap) }
    fun startReusableNode() = d { real.startReusableNode() }
    fun createNode(factory: NodeFactory) = d { real.createNode(factory.real) }
    fun useNode() = d { real.useNode() }
    fun rememberedValue(): Any? = d { real.rememberedValue() }
    fun updateRememberedValue(value: Any?) = d { real.updateRememberedValue(value) }

    /** end(true) = endNode, end(false) = endReplaceGroup. */
    fun end(node: Boolean) = d { if (node) real.endNode() else real.endReplaceGroup() }

    fun show(content: @Composable () -> Unit) = d { compose(real, content) }
}

/** Composer as foundation/b.java and d.java call it. */
class Composer(@JvmField val real: RealComposer) {
    fun startReplaceableGroup(key: Int) = real.startReplaceGroup(key)
    fun rememberedValue(): Any? = real.rememberedValue()
    fun updateRememberedValue(value: Any?) = real.updateRememberedValue(value)

    /** The flag is the node/group choice of the private end(Boolean); false closes the group. */
    fun endReplaceableGroup(node: Boolean) = if (node) real.endNode() else real.endReplaceGroup()

    companion object {
        /** Composer.Empty: what rememberedValue() gives for a slot never written. */
        @JvmField val EMPTY: Any = RealComposer.Empty
    }
}

/** Composer.Companion, as foundation/b.java names it. */
object ComposerCompanion {
    @JvmField val Empty: Any = RealComposer.Empty
}

/** Type of [e20.a], the empty-slot marker j20.G() returns. */
class jm internal constructor()

/** Composer.Companion under its R8 name; `a` is the empty-slot marker. */
object e20 {
    @JvmField val a = jm()
}

/** The recompose scope ComposeUtils gets from j20.r(); `d` is the block that restarts the group. */
class t42 {
    @JvmField var d: Any? = null

    @Suppress("UNCHECKED_CAST")
    fun restart(composer: j20, changed: Int) {
        (d as? Function2<Any?, Any?, Any?>)?.invoke(composer, changed)
    }
}

/** Invokes a composable lambda on a given Composer from plain (non-composable) code. */
@Suppress("UNCHECKED_CAST")
fun compose(composer: RealComposer, content: @Composable () -> Unit) {
    (content as (RealComposer, Int) -> Unit).invoke(composer, 0)
}

/** A library value the decompiled Java holds under an invented type name; [real] is the value. */
open class Held(@JvmField val real: Any?) {
    override fun equals(other: Any?) = other is Held && other.javaClass == javaClass && other.real == real
    override fun hashCode() = real.hashCode()
    override fun toString() = "${javaClass.simpleName}($real)"
}

/** The real value behind a bridge wrapper (modifier, measure policy, locals map, ...). */
fun unbox(value: Any?): Any? = when (value) {
    is Held -> value.real
    is ModifierBox -> value.real
    else -> value
}

/** CompositionLocalMap (ContentLambda, ComposeUtils). */
class fw1(real: CompositionLocalMap) : Held(real)

/** CompositionLocalMap (ChatListItemContent). */
class LocalsMap(real: CompositionLocalMap) : Held(real)

