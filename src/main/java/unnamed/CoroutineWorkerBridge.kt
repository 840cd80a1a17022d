package unnamed

import androidx.work.CoroutineWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** `c` is CoroutineWorker.doWork as compiled code calls it: with an explicit continuation frame. */
fun CoroutineWorker.c(frame: Continuation<Any?>): Any? = (suspend { doWork() }).startCoroutineUninterceptedOrReturn(frame)
