/*
 * Updates a KiriViewModel's profile name in one of two ways, chosen by kind. Both kinds send a
 * call through runAction and apply its result to the view model's state holders. Kind 0 first
 * rejects a blank name by setting messageState, and otherwise sends a CreateProfileCall. Kind 0
 * then copies the returned Kiri's name and id and switches to HomeScreen at tab 1. Kind 1 needs
 * iApp.kiri and sends a RenameCall. On a non-null result it stores the trimmed name and sets a
 * confirmation message. invoke runs a fresh copy made by create.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import uniffi.kiri_ffi.Kiri

/**
 * Two variants chosen by kind. Kind 0 creates through runAction and fills the view model from the
 * returned Kiri. Kind 1 renames the profile of iApp.kiri.
 */
class ProfileNameCoroutine private constructor(
    @JvmField val kind: Int,
    @JvmField val outerThis: KiriViewModel,
    @JvmField val newName: String,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * 0 before the first run and 1 after runAction has been started. Any other value throws.
     */
    @JvmField var label = 0

    /**
     * Parameter order selects the variant: the view model first gives kind 1, the rename.
     */
    constructor(outerThis: KiriViewModel, newName: String, completion: Continuation<Any?>?) : this(1, outerThis, newName, completion)

    /**
     * The name first gives kind 0, the create path, so swapping the arguments changes the
     * behaviour.
     */
    constructor(newName: String, outerThis: KiriViewModel, completion: Continuation<Any?>?) : this(0, outerThis, newName, completion)

    override fun create(completion: Continuation<Any?>?, receiver: Any?): Continuation<Any?> {
        val name = newName
        val viewModel = outerThis
        return when (kind) {
            // Each branch reuses the public constructor whose argument order maps back to the same
            // kind.
            0 -> ProfileNameCoroutine(name, viewModel, completion)
            else -> ProfileNameCoroutine(viewModel, name, completion)
        }
    }

    override fun invoke(receiver: Any?, continuation: Any?): Any? {
        val unit = Unit
        val scope = receiver as CoroutineScope?
        val completion = continuation as Continuation<Any?>?
        return (create(completion, scope) as ProfileNameCoroutine).invokeSuspend(unit)
    }

    override fun invokeSuspend(resumeValue: Any?): Any? {
        val unit = Unit
        val suspended = COROUTINE_SUSPENDED
        if (kind == 0) {
            val viewModel = outerThis
            val name = newName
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
                // When the name is blank, a message is shown and no call is made.
                if (name.isBlank()) {
                    viewModel.messageState.value = "Bitte einen Namen eingeben"
                    return unit
                }
                val call = CreateProfileCall(viewModel, 2, name)
                // Setting label before runAction makes a resume take the state 1 branch, where
                // resumeValue is the Kiri or null.
                label = 1
                result = viewModel.runAction(false, call, this)
                if (result === suspended) {
                    return suspended
                }
            }
            // A null result leaves every state holder unchanged.
            val kiri = result as Kiri?
            if (kiri != null) {
                viewModel.nameState.value = kiri.name()
                viewModel.kiriIdState.value = kiri.kiriId()
                viewModel.screenState.value = HomeScreen
                viewModel.tabIndex.value = 1
            }
            return unit
        } else {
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
                // Without a current Kiri, kind 1 ends with unit and sets no message.
                val kiri: Kiri = outerThis.iApp.kiri ?: return unit
                val call = RenameCall(kiri, newName, 1)
                label = 1
                result = outerThis.runAction(false, call, this)
                if (result === suspended) {
                    return suspended
                }
            }
            // Only a non-null Unit counts as success. A null result skips both the name update and
            // the message.
            if ((result as Unit?) != null) {
                // The call receives newName as given, while the stored name is newName.trim().
                val trimmed = newName.trim()
                outerThis.nameState.value = trimmed
                outerThis.messageState.value = "Name ge\u00e4ndert \u2013 deine Kontakte sehen ihn gleich"
            }
            return unit
        }
    }
}
