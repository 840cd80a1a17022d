/*
 * Runs one of two suspend actions, chosen by kind, for an owner and an integer delta. Kind 0 sends
 * a RetentionCall built from delta and the app's Kiri through KiriViewModel.runAction. When that
 * call returns non-null, kind 0 writes delta to fristTage. Kind 1 scrolls the holder's list state
 * to delta through ScrollToItemBlock. invoke never runs the instance it is called on: it copies
 * that instance through create and starts the copy, whose label then tracks the first run and the
 * single resume.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import uniffi.kiri_ffi.Kiri

/**
 * outerThis is typed Any? because kind 0 holds a KiriViewModel and kind 1 a LazyListSemanticsNode.
 * create casts on every invocation, so an owner of the wrong type throws ClassCastException there.
 */
class CountUpdateCoroutine(
    @JvmField val outerThis: Any?,
    @JvmField val delta: Int,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * 0 means not yet started. It is set to 1 just before the suspending call, so a resume
     * continues after that call, and any other value throws.
     */
    @JvmField var label = 0

    /**
     * The receiver (the coroutine scope) is ignored. Only owner, delta and kind are carried into
     * the new instance.
     */
    override fun create(completion: Continuation<Any?>?, receiver: Any?): Continuation<Any?> {
        val value = delta
        val owner = outerThis
        return when (kind) {
            0 -> CountUpdateCoroutine(owner as KiriViewModel, value, completion, 0)
            else -> CountUpdateCoroutine(owner as LazyListSemanticsNode, value, completion, 1)
        }
    }

    /**
     * Each call gets a fresh instance with label 0, so reusing this lambda never resumes an
     * earlier run.
     */
    override fun invoke(receiver: Any?, continuation: Any?): Any? {
        val unit = Unit
        val scope = receiver as CoroutineScope?
        val completion = continuation as Continuation<Any?>?
        return (create(completion, scope) as CountUpdateCoroutine).invokeSuspend(unit)
    }

    override fun invokeSuspend(resumeValue: Any?): Any? {
        val unit = Unit
        val suspended = COROUTINE_SUSPENDED
        if (this.kind == 0) {
            val result: Any?
            val state = label
            if (state != 0) {
                if (state != 1) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                throwOnFailure(resumeValue)
                result = resumeValue
            } else {
                throwOnFailure(resumeValue)
                // When iApp.kiri is null, kind 0 completes with unit without calling runAction,
                // and fristTage keeps its old value.
                val kiri: Kiri = (outerThis as KiriViewModel).iApp.kiri ?: return unit
                val viewModel = outerThis as KiriViewModel
                val call = RetentionCall(delta, 1, kiri)
                // The label is set before runAction so that, if it suspends, the resume enters the
                // state 1 branch with the call's outcome as resumeValue.
                label = 1
                result = viewModel.runAction(false, call, this)
                if (result === suspended) {
                    return suspended
                }
            }
            // fristTage takes delta only when the call returned non-null.
            if ((result as Unit?) != null) {
                val viewModel = outerThis as KiriViewModel
                viewModel.fristTage.value = delta
            }
            return unit
        } else {
            val state = label
            if (state != 0) {
                if (state != 1) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // On resume, kind 1 only rethrows a failure. The scroll's own result is never
                // read.
                throwOnFailure(resumeValue)
            } else {
                throwOnFailure(resumeValue)
                val holder = (outerThis as LazyListSemanticsNode).holder
                val value = delta
                label = 1
                val listState = holder.listState
                // Kind 1 runs ScrollToItemBlock on the list state with MutatePriority.Default and
                // completes with unit once that finishes.
                val block = ScrollToItemBlock(listState, value, null)
                if (listState.scroll(MutatePriority.Default, block, this) === suspended) {
                    return suspended
                }
            }
            return unit
        }
    }
}
