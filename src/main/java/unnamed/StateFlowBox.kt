package unnamed

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A MutableStateFlow that Java code can hold by this name (MainActivity reads the view model's
 * screen flow as a field of this type) and set with `updateState(null, value)`.
 */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
class StateFlowBox<T>(initial: T) : MutableStateFlow<T> by MutableStateFlow(initial) {
    /** With [expected] null the value is set unconditionally, else only if it is still [expected]. */
    fun updateState(expected: Any?, value: T): Boolean = i(expected, value)
}

/** `setValue` under the name the decompiled coroutine classes call. */
fun <T> MutableStateFlow<T>.h(value: T) {
    this.value = value
}

/** `updateState(expected, value)` under the name the decompiled coroutine classes call. */
@Suppress("UNCHECKED_CAST")
fun <T> MutableStateFlow<T>.i(expected: Any?, value: T): Boolean {
    if (expected == null) {
        this.value = value
        return true
    }
    return compareAndSet(expected as T, value)
}
