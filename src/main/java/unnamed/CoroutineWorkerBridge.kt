package unnamed

import androidx.work.CoroutineWorker
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** `c` is CoroutineWorker.doWork as compiled code calls it: with an explicit continuation frame. */
fun CoroutineWorker.c(frame: s50): Any? = (suspend { doWork() }).startCoroutineUninterceptedOrReturn(frame)
