package unnamed

import androidx.work.CoroutineWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** CoroutineWorker.doWork as compiled code calls it: with an explicit continuation frame. */
fun CoroutineWorker.doWork(frame: Continuation<Any?>): Any? = (suspend { doWork() }).startCoroutineUninterceptedOrReturn(frame)
