// Stand-ins for the library internals behind ActionDispatcher's variants 0, 1, 2 and 4 (input method start, filterIsInstance, first() abort, a float state sink).
package unnamed

import android.view.inputmethod.InputMethodManager

interface InputMethodHost { // the text-input session host
    val view: Any?
    fun inputMethodManager(): InputMethodManager
}
object InputMethodApi34 { @JvmStatic fun start(manager: InputMethodManager, view: android.view.View): Unit = TODO() } // API 34 helper
interface FlowEvent // the element type filtered for
class ValueSlot { @JvmField var value: Any? = null } // kotlin.jvm.internal.Ref.ObjectRef
class CollectionAborted(@JvmField val owner: Any) : java.util.concurrent.CancellationException("Flow was aborted, no more elements needed") // kotlinx AbortFlowException
class FloatSink(@JvmField val state: Sink) { // holder of a float state
    interface Sink { fun update(value: Float) }
}
