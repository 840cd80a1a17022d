/*
 * Checks the background update check: one run of UpdatePruefer against a local feed, which
 * succeeds silently with no newer version, posts a notification for one, and fails when the feed
 * file is missing. It also pins how UpdateFeed.checkForUpdate compares versions.
 * feedAufDiesemRechner, which UpdateInstallTest uses too, writes any needed feed file and hands
 * its URI to UpdateFeed through a system property; callers clear that property after each test.
 */
package at.velrevel.luminakiri

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.UpdateFeed
import java.io.File

/** Points the update feed at a file of this machine; the stand-in feed unless [version] is given. */
fun feedAufDiesemRechner(ordner: TemporaryFolder, version: String? = null): File {
    val stub = File("stubs/update/kiri.json")
    // A given version gets a new temporary feed that names it, the stub APK's URL and a checksum
    // of "0". The version goes into the JSON text unescaped.
    val feed = if (version == null) stub else ordner.newFile().apply {
        writeText("""{"version": "$version", "notes": "", "url": "${File("stubs/update/kiri-update.apk").toURI()}", "sha256": "0"}""")
    }
    System.setProperty(UpdateFeed.FEED_PROPERTY, feed.toURI().toString())
    return feed
}

@RunWith(RobolectricTestRunner::class)
class UpdatePrueferTest {
    @get:Rule val ordner = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so each use fetches the service from the context.
     */
    private val manager get() = context.getSystemService(NotificationManager::class.java)!!
    /**
     * These are all notifications posted so far, as recorded by Robolectric.
     */
    private val notifications get() = shadowOf(manager).allNotifications

    @After fun feedZurueck() { System.clearProperty(UpdateFeed.FEED_PROPERTY) }

    /** One run through the real CoroutineWorker's startWork. */
    private fun pruefen(): ListenableWorker.Result =
        TestListenableWorkerBuilder.from(context, UpdatePruefer::class.java).build().startWork().get()

    @Test fun ohneNeueVersionErfolgOhneMeldung() {
        feedAufDiesemRechner(ordner, "0.2.2611180807")
        // With no newer version the run still counts as success.
        assertEquals(ListenableWorker.Result.success(), pruefen())
        assertTrue(notifications.isEmpty())
    }

    @Test fun neueVersionGibtMeldung() {
        feedAufDiesemRechner(ordner)
        assertEquals(ListenableWorker.Result.success(), pruefen())
        val n = notifications.single()
        assertEquals("kiri-update", n.channelId)
        // The worker creates the channel it posts to.
        assertEquals("App-Updates", manager.getNotificationChannel("kiri-update").name)
        assertEquals("Kiri-Update verfügbar", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Version 0.2.2612010900 – tippen zum Installieren", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tippen = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tippen.component!!.className)
        // Tapping the notification opens MainActivity with the extra update set to true.
        assertTrue(tippen.getBooleanExtra("update", false))
    }

    @Test fun feedNichtErreichbarScheitert() {
        // This points the feed at a file in the temporary folder that was never written.
        System.setProperty(UpdateFeed.FEED_PROPERTY, File(ordner.root, "fehlt.json").toURI().toString())
        // An unreachable feed gives failure, not retry, and posts nothing.
        assertEquals(ListenableWorker.Result.failure(), pruefen())
        assertTrue(notifications.isEmpty())
    }

    @Test fun nurNeuereVersionIstEinUpdate() {
        // 0.2.2611180808 counts as an update, while 0.2.2611180807 and anything older does not.
        feedAufDiesemRechner(ordner, "0.2.2611180808")
        val update = UpdateFeed.checkForUpdate(context)!!
        assertEquals("0.2.2611180808", update.version)
        feedAufDiesemRechner(ordner, "0.2.2611180807")
        assertNull(UpdateFeed.checkForUpdate(context))
        feedAufDiesemRechner(ordner, "0.2.2611170000")
        assertNull(UpdateFeed.checkForUpdate(context))
        // by numbers, not by letters: 0.10 is newer than 0.9
        feedAufDiesemRechner(ordner, "0.10")
        assertTrue(UpdateFeed.checkForUpdate(context) != null)
    }
}
