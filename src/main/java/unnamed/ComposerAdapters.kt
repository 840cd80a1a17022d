/*
 * Lets plain Java drive composition through an adapter object that forwards each call to the real
 * Composer. Recomposition comes back through RestartScope: endRestartGroup registers an update
 * scope that wraps the recomposing Composer in a new adapter and passes it to the scope's block.
 * Held and unbox carry library values across the Java boundary under bridge types and unwrap them
 * before they reach Compose.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.CompositionLocalMap
import kotlin.Unit
import androidx.compose.runtime.Composer as RealComposer

// The decompiled Java (ContentLambda, ChatListItemContent, ComposeUtils, TextFieldLayoutContent, foundation/b, d)
// drives the Composer through this adapter. It wraps the real Composer, delegates every call, and
// re-reads the two fields the Java reads directly (inserting, compound key hash) after every
// delegated call, so they are never stale.

/** The Composer as the decompiled Java calls it. */
class Composer(@JvmField val real: RealComposer) {
    /**
     * Both fields are written only by refresh, and init calls it once, so the values are right
     * from construction onward.
     */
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

    /**
     * Runs call, then refresh, and returns call's result; if call throws, refresh is skipped and
     * the fields keep their old values.
     */
    private inline fun <T> refreshing(call: () -> T): T = call().also { refresh() }

    fun changed(value: Any?): Boolean = refreshing { real.changed(value) }
    /**
     * These use the Int and Boolean overloads of changed, so the value is compared without boxing.
     */
    fun changedInt(value: Int): Boolean = refreshing { real.changed(value) }
    fun changedBoolean(value: Boolean): Boolean = refreshing { real.changed(value) }
    fun changedInstance(value: Any?): Boolean = refreshing { real.changedInstance(value) }
    fun getSkipping(): Boolean = refreshing { real.skipping }
    fun skipToGroupEnd() = refreshing { real.skipToGroupEnd() }
    fun startReplaceGroup(key: Int) = refreshing { real.startReplaceGroup(key) }
    /**
     * This maps to startReplaceGroup, so the group must be closed by end(false), which calls
     * endReplaceGroup.
     */
    fun startReplaceableGroup(key: Int) = startReplaceGroup(key)
    fun currentLocals(): LocalsMap = refreshing { LocalsMap(real.currentCompositionLocalMap) }
    fun startReusableNode() = refreshing { real.startReusableNode() }
    fun createNode(factory: NodeFactory) = refreshing { real.createNode(factory.real) }
    fun useNode() = refreshing { real.useNode() }
    fun rememberedValue(): Any? = refreshing { real.rememberedValue() }
    fun updateRememberedValue(value: Any?) = refreshing { real.updateRememberedValue(value) }

    /** end(true) = endNode, end(false) = endReplaceGroup. */
    fun end(node: Boolean) = refreshing { if (node) real.endNode() else real.endReplaceGroup() }

    /** The flag is the node/group choice of the private end(Boolean); false closes the group. */
    fun endReplaceableGroup(node: Boolean) = end(node)

    /**
     * Returns this same adapter, not a new one, so the call can be chained.
     */
    fun startRestartGroup(key: Int): Composer = refreshing { real.startRestartGroup(key); this }

    /** endRestartGroup; the block later stored in the returned scope's `block` runs on recomposition. */
    fun endRestartGroup(): RestartScope? = refreshing {
        // A null update scope gives null. Otherwise each recomposition wraps the new Composer in a
        // fresh adapter and passes it, with changed, to restart.
        real.endRestartGroup()?.let { update ->
            RestartScope().also { scope -> update.updateScope { c, changed -> scope.restart(Composer(c), changed) } }
        }
    }

    /** Runs a composable on the real Composer and keeps the fields current. */
    fun show(content: @Composable () -> Unit) = refreshing { compose(real, content) }

    companion object {
        /** Composer.Empty: what rememberedValue() gives for a slot never written. */
        @JvmField val EMPTY: Any = RealComposer.Empty
    }
}

/** The recompose scope ComposeUtils gets from endRestartGroup(); `block` restarts the group. */
class RestartScope {
    @JvmField var block: Any? = null

    /**
     * block is cast with as?, so restart does nothing when block is null or is not a two-argument
     * function.
     */
    @Suppress("UNCHECKED_CAST")
    fun restart(composer: Composer, changed: Int) {
        (block as? Function2<Any?, Any?, Any?>)?.invoke(composer, changed)
    }
}

/** Invokes a composable lambda on a given Composer from plain (non-composable) code. */
@Suppress("UNCHECKED_CAST")
fun compose(composer: RealComposer, content: @Composable () -> Unit) {
    (content as (RealComposer, Int) -> Unit).invoke(composer, 0)
}

/** A library value the decompiled Java holds under an invented type name; [real] is the value. */
open class Held(@JvmField val real: Any?) {
    /**
     * Equality needs the same concrete class and equal real values, so a LocalsMap and a
     * LayoutPolicy over one object are unequal; hashCode gives 0 when real is null.
     */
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

/** CompositionLocalMap. */
class LocalsMap(real: CompositionLocalMap) : Held(real)

