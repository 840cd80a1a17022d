/*
 * Applies each value a flow emits in one of five ways picked by variant, casting target to the
 * type that way needs: starting input on API 34 and up, passing on only FlowEvent values, storing
 * the value and aborting collection, setting or clearing FLAG_SECURE on the activity window, or
 * feeding a float into a sink.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import at.velrevel.luminakiri.MainActivity
import kotlinx.coroutines.flow.FlowCollector

class ActionDispatcher(val variant: Int, val target: Any?) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (variant) {
            0 -> {
                val host = target as InputMethodHost
                // Below API 34 this variant does nothing.
                if (Build.VERSION.SDK_INT >= 34) {
                    val manager = host.inputMethodManager()
                    val view = host.view as View
                    InputMethodApi34.start(manager, view)
                }
            }
            1 -> {
                // forwards only matching events downstream
                val downstream = target as FlowCollector<Any?>
                if (value is FlowEvent) {
                    downstream.emit(value)
                }
            }
            2 -> {
                // keeps the value and stops the collection
                (target as ValueSlot).value = value
                // Throwing ends the collect call that drives this collector, and the slot already
                // holds the value by then.
                throw CollectionAborted(this)
            }
            3 -> {
                val enabled = value as Boolean
                val activity: Activity = target as MainActivity
                if (enabled) {
                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE,
                    )
                } else {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
            else -> {
                // Every variant other than 0 to 3 lands here, so an Int 2 becomes 2.0f.
                val floatValue = (value as Number).toFloat()
                (target as FloatSink).state.update(floatValue)
            }
        }
    }
}
