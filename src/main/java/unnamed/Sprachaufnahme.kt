/*
 * Starts recording from the microphone as soon as it is constructed, and beenden stops the
 * recording and returns the elapsed time. The temp file is created before the recorder, so it
 * exists even when recording could not start. recorder is non-null only between a successful start
 * and the first call of beenden.
 */
package unnamed

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.SystemClock
import java.io.File

/** A voice message being recorded: MediaRecorder writes AAC in MPEG-4 to [datei] in the cache. */
class Sprachaufnahme(context: Context) {
    val datei: File = File.createTempFile("aufnahme", ".m4a", context.cacheDir)
    private val beginn = SystemClock.elapsedRealtime()
    private var recorder: MediaRecorder? = null

    init {
        @Suppress("DEPRECATION")
        val neu = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(context) else MediaRecorder()
        try {
            // MediaRecorder requires this order: source, output format, encoder, output file,
            // prepare, then start.
            neu.setAudioSource(MediaRecorder.AudioSource.MIC)
            neu.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            neu.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            neu.setOutputFile(datei.path)
            neu.prepare()
            neu.start()
            // recorder is assigned only after start succeeded, so a failed setup leaves it null
            // and beenden returns null.
            recorder = neu
        } catch (e: Exception) {
            // No microphone to record from: the recording stays empty and is not sent.
            neu.release()
        }
    }

    /** Stops the recording; its length in milliseconds, or null if nothing was recorded. */
    fun beenden(): Long? {
        val laufend = recorder ?: return null
        // recorder is cleared before stop, so a second beenden returns null instead of stopping
        // twice.
        recorder = null
        return try {
            laufend.stop()
            // Example: constructed at 1000 ms of elapsed realtime and stopped at 4500, the result
            // is 3500; this clock is monotonic, so wall-clock changes do not affect it.
            SystemClock.elapsedRealtime() - beginn
        } catch (e: RuntimeException) {
            // stop() fails when the recording is too short to hold any data.
            null
        } finally {
            // The recorder is released whether stop succeeded or threw.
            laufend.release()
        }
    }
}
