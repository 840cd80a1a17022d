/*
 * Shared test helpers. eigenerServer gives each test a random server name through the kiri.server
 * property, and zweitesProfil creates a Kiri profile on that server in a fresh temp folder.
 * warteBis polls a condition while driving the main looper. frischeApp clears
 * AndroidViewModelFactory's cached instance, and the FrischeApp rule does this before a test.
 */
package at.velrevel.luminakiri

import android.os.Looper
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import uniffi.kiri_ffi.Kiri
import java.io.File
import java.time.Duration
import java.util.UUID

/** A relay server of its own for one test ("kiri.server"); returns its name. */
fun eigenerServer(): String = ("t-" + UUID.randomUUID()).also { System.setProperty("kiri.server", it) }

/** The relay folder of [server] (the core stand-in's KIRI_RELAY_DIR). */
fun relayOrdner(server: String) = File(System.getenv("KIRI_RELAY_DIR") ?: "target/relay", server).apply { parentFile.mkdirs() }

/** A second profile named [name] on the test's server, in its own folder. */
fun zweitesProfil(name: String): Kiri {
    // createTempFile reserves a unique name; deleting that file and making a directory in its
    // place gives an empty folder.
    val ordner = File.createTempFile("kiri-", "").apply { delete(); mkdirs() }
    // The !! throws unless kiri.server was set first, for example by eigenerServer.
    return Kiri.Companion(null).erstellen(ordner.path, ByteArray(32) { 7 }, System.getProperty("kiri.server")!!, name)
}

/** Runs the main looper (its clock included, for the sync loop's delay) until [bedingung] holds. */
fun warteBis(bedingung: () -> Boolean) {
    // The wait gives up after 15 s of wall-clock time. Each round advances the looper by 100 ms of
    // simulated time and sleeps 10 ms of real time so background threads can progress.
    val ende = System.currentTimeMillis() + 15_000
    while (!bedingung()) {
        check(System.currentTimeMillis() < ende) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/**
 * AndroidViewModelFactory's singleton keeps the first test's Application (one per process on a
 * phone, one per test under Robolectric): forget it so each test's view model gets its own app.
 */
fun frischeApp() = AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)

class FrischeApp : ExternalResource() {
    override fun before() = frischeApp()
}
