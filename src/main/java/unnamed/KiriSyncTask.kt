package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import uniffi.kiri_ffi.Kiri

/**
 * Holds two coroutine bodies chosen by mode. Mode 0 loads the messages of chat contactId, and any
 * other mode runs a DeleteContactCall and may return to Home.
 */
class KiriSyncTask(
    val viewModel: KiriViewModel,
    val contactId: Long,
    completion: Continuation<Any?>?,
    val mode: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var state: Int = 0

    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        // Any mode other than 0 is copied as 1.
        val instance = when (mode) {
            0 -> KiriSyncTask(viewModel, contactId, completion, 0)
            else -> KiriSyncTask(viewModel, contactId, completion, 1)
        }
        return instance
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(completion as Continuation<Any?>?, value as CoroutineScope?) as KiriSyncTask).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (mode) {
            0 -> {
                if (state != 0) {
                    if (state != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    state = 1
                    if (viewModel.loadMessages(contactId, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            else -> {
                var outcome = result
                if (state != 0) {
                    if (state != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    // Without a running Kiri instance there is nothing to sync
                    val kiri: Kiri = viewModel.iApp.kiri ?: return Unit
                    val job = DeleteContactCall(0, contactId, kiri)
                    // state is set before the call, so a suspended call resumes at state 1 with
                    // its outcome in result.
                    state = 1
                    outcome = viewModel.runAction(false, job, this)
                    if (outcome === COROUTINE_SUSPENDED) return outcome
                }
                // The view model returns to Home only for a non-null outcome. A null outcome leaves
                // the chat open.
                if (outcome != null) viewModel.backToHome()
                return Unit
            }
        }
    }
}
