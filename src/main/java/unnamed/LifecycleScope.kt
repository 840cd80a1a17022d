/*
 * Supplies the coroutine plumbing for the activity and view model: a lifecycle-bound scope, the
 * suspend blocks that register it, bridging of view-model state to the activity, the first profile
 * load, and launch and viewModelScope helpers callable from Java. A LifecycleScope observes
 * nothing until RegisterSuspend adds it as an observer. Before that, only its constructor's check
 * can cancel it. ObserveSuspend never finishes on its own, so it ends only when its scope is
 * cancelled.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.velrevel.luminakiri.MainActivity
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/** An activity's lifecycle and the slot of its lifecycle coroutine scope ([LifecycleScope]). */
class LifecycleHolder(@JvmField val lifecycle: Lifecycle) {
    /**
     * Starts as null.
     */
    @JvmField
    val scopeRef = AtomicReference<Any?>(null)
}

/**
 * The lifecycle coroutine scope (what `lifecycleScope` gives): its jobs are cancelled when the
 * lifecycle is destroyed. [RegisterSuspend] registers it with the lifecycle.
 */
class LifecycleScope(
    @JvmField val holder: LifecycleHolder,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope, LifecycleEventObserver {
    /**
     * A scope created for an already destroyed lifecycle is cancelled at once, so anything
     * launched into it is cancelled immediately.
     */
    init {
        if (holder.lifecycle.currentState == Lifecycle.State.DESTROYED) coroutineContext.cancel()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // DESTROYED is the lowest state, so this holds only once the lifecycle is destroyed. The
        // observer is removed before the cancel, so no further events arrive.
        if (holder.lifecycle.currentState <= Lifecycle.State.DESTROYED) {
            holder.lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}

/** Kind 6: registers [scope] as an observer of its lifecycle, or cancels it if already destroyed. */
class RegisterSuspend(
    private val scope: LifecycleScope,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val lifecycle = scope.holder.lifecycle
        // INITIALIZED is the next state above DESTROYED, so this covers every state except
        // destroyed.
        if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
            lifecycle.addObserver(scope)
        } else {
            scope.coroutineContext.cancel()
        }
    }
}

/**
 * Kind 5: while the activity lives, screenshot protection follows the view model's setting, and the
 * settings page an update asks for opens through the activity's settingsLauncher.
 */
class ObserveSuspend(
    private val activity: MainActivity,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // The settings requests are collected in a child coroutine so they run alongside the
        // protection collection below. Each non-null request is consumed: first cleared to null,
        // then handed to settingsLauncher.
        p1.launch {
            activity.viewModel.einstellungAnfrage.filterNotNull().collect {
                activity.viewModel.einstellungAnfrage.value = null
                activity.settingsLauncher.launch(it)
            }
        }
        // This collect does not complete by itself, so it must stay last, and it runs until the
        // scope is cancelled.
        activity.viewModel.protectionEnabled.collect(ActionDispatcher(3, activity))
    }
}

/** Kind 17: the initial load of the view model (see [KiriViewModel.laden]). */
class LoadSuspendLambda(
    private val viewModel: KiriViewModel,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.profilOeffnen()
    }
}

/** kotlinx.coroutines.Dispatchers.Main.immediate as MainActivity reads it. */
object Dispatchers {
    /**
     * Main.immediate runs work directly when already on the main thread instead of posting it.
     */
    object Main {
        @JvmField
        val Immediate: MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main.immediate
    }
}

/** `launch` with R8's defaults mask (bit 1: no context given) and `viewModelScope`. */
object CoroutineLauncher {
    @JvmStatic
    fun viewModelScope(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    /**
     * The given context is used only when mask bit 1 is clear and the context is non-null; mask 1
     * yields EmptyCoroutineContext even if a context was passed. start is not read, so launch
     * always uses CoroutineStart.DEFAULT.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: Function2<*, *, *>, mask: Int): Job =
        scope.launch(
            if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
            CoroutineStart.DEFAULT,
            block as suspend CoroutineScope.() -> Unit,
        )
}
