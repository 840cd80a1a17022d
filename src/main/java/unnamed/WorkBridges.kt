/*
 * Thin wrappers over androidx.work for scheduling periodic work. A caller fills the WorkSpec of a
 * PeriodicWorkRequestBuilder and builds a PeriodicWorkRequest from it. It then hands that request,
 * with a unique name and policy, to UniqueWorkEnqueuer, whose enqueue goes through the WorkManager
 * that getInstance made sure is initialised.
 */
package unnamed

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import java.util.concurrent.TimeUnit

/**
 * androidx.work.WorkManager of the application, initialised with the default configuration here
 * if the start-up initializer has not done so (as under Robolectric, which runs no providers).
 */
class WorkManager private constructor(@JvmField val real: androidx.work.WorkManager) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context): WorkManager {
            if (!androidx.work.WorkManager.isInitialized()) {
                // The check matters because WorkManager.initialize throws when WorkManager is
                // already initialised.
                androidx.work.WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
            }
            return WorkManager(androidx.work.WorkManager.getInstance(context))
        }
    }
}

/** The timing of a periodic request, filled in before [WorkRequestBuilder.build]. */
class WorkSpec {
    /**
     * Both durations are in milliseconds, as build passes them with TimeUnit.MILLISECONDS, so
     * 3600000 is one hour; WorkManager raises intervals under its 15-minute minimum.
     */
    @JvmField var intervalDuration: Long = 0L
    @JvmField var flexDuration: Long = 0L

    companion object {
        /** Not used by the app. */
        @JvmField val DEFAULT_INT: Int = 0
    }
}

abstract class WorkRequestBuilder {
    /**
     * Typed Any, so build and callers cast it to WorkSpec.
     */
    @JvmField val workSpec: Any = WorkSpec()

    abstract fun build(): Any
}

/** androidx.work.PeriodicWorkRequest.Builder for [workerClass] with the interval of [workSpec]. */
@Suppress("UNUSED_PARAMETER")
class PeriodicWorkRequestBuilder(
    private val workerClass: Class<out ListenableWorker>,
    flags: Int,
) : WorkRequestBuilder() {
    override fun build(): Any {
        val spec = workSpec as WorkSpec
        return PeriodicWorkRequest(
            androidx.work.PeriodicWorkRequest.Builder(
                workerClass,
                spec.intervalDuration,
                TimeUnit.MILLISECONDS,
                spec.flexDuration,
                TimeUnit.MILLISECONDS,
            ).build(),
        )
    }
}

class PeriodicWorkRequest(@JvmField val real: androidx.work.PeriodicWorkRequest)

/**
 * Enqueues one periodic request as unique work [name]. [policy] is the R8 form of
 * ExistingPeriodicWorkPolicy (ordinal + 1: 1 REPLACE, 2 KEEP, ...).
 */
@Suppress("UNUSED_PARAMETER")
class UniqueWorkEnqueuer(
    private val workManager: WorkManager,
    private val name: String,
    private val policy: Int,
    private val work: List<PeriodicWorkRequest>,
    flags: Int,
) {
    /**
     * work must hold exactly one request, or single() throws; policy indexes entries from 1, so 1
     * picks the first entry and 0 throws.
     */
    fun enqueue() = workManager.real.enqueueUniquePeriodicWork(
        name,
        ExistingPeriodicWorkPolicy.entries[policy - 1],
        work.single().real,
    )
}
