// Stand-ins for small library internals used only by FailureResult2 (WorkManager Operation.State), SynchronizedLazy (kotlin UNINITIALIZED_VALUE), ContinuationImpl2 (an unidentified suspend function), UserName and WrappedDispatch (unidentified kotlinx.coroutines types).
package unnamed;

import kotlin.coroutines.Continuation;

abstract class ResultBase {} // androidx.work.Operation.State (its constructor is package-private)
final class Uninitialized { static final Uninitialized VALUE = new Uninitialized(); } // kotlin.UNINITIALIZED_VALUE
class Flows { static Object resume(Object argument, Continuation continuation) { throw new UnsupportedOperationException(); } }
class zk2 {}
interface Delegate {}
interface Marker {}
class DispatchedTask { DispatchedTask(Delegate delegate) {} }
