/*
 * Tests the app update path, once on a KiriViewModel built directly on the application and once
 * through MainActivity's settings screen. feedAufDiesemRechner points UpdateFeed at local files,
 * and each test clears that property afterwards. nachUpdatesSuchen either fills verfuegbaresUpdate
 * or, when no newer version exists, sets a message. updateStarten downloads to filesDir as
 * kiri-update.apk, refuses a file whose checksum does not match, and otherwise opens a
 * PackageInstaller session whose status broadcast goes to UpdateEmpfaenger. When install requests
 * are not allowed, the settings page is asked for first, and the install continues after its
 * result.
 */
package at.velrevel.luminakiri

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import unnamed.KiriViewModel
import unnamed.UpdateInfo
import unnamed.UpdateFeed
import unnamed.nachUpdatesSuchen
import unnamed.updateStarten
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateInstallTest {
    @get:Rule val ordner = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The view model is built on the application with no activity or UI, and a new one is made per
     * test instance.
     */
    private val vm = KiriViewModel(app)

    /**
     * Clearing the property keeps one test's feed from reaching the next test in the same JVM.
     */
    @After fun feedZurueck() { System.clearProperty(UpdateFeed.FEED_PROPERTY) }

    /**
     * Unlike the UI tests, there is no Compose clock here, so each round just runs the main looper
     * dry and checks again, for up to 10 seconds.
     */
    private fun warteBis(bedingung: () -> Boolean) {
        val ende = System.currentTimeMillis() + 10_000
        while (!bedingung()) {
            check(System.currentTimeMillis() < ende) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * These are the broadcasts Robolectric recorded that name UpdateEmpfaenger as their explicit
     * component.
     */
    private fun anEmpfaengerGeschickt() = shadowOf(app).broadcastIntents.filter { it.component?.className == UpdateEmpfaenger::class.java.name }

    /**
     * This sets the answer that Robolectric's package manager gives to canRequestPackageInstalls.
     */
    private fun erlaubt(ja: Boolean) = shadowOf(app.packageManager).setCanRequestPackageInstalls(ja)

    @Test fun suchenBietetNeueVersionAn() {
        feedAufDiesemRechner(ordner)
        vm.nachUpdatesSuchen()
        warteBis { vm.verfuegbaresUpdate.value != null }
        // The stub feed offers this version.
        assertEquals("0.2.2612010900", vm.verfuegbaresUpdate.value!!.version)
        // A feed naming 0.2.2611180807 gets no offer, so the view model reports that and clears
        // the earlier offer.
        feedAufDiesemRechner(ordner, "0.2.2611180807")
        vm.nachUpdatesSuchen()
        warteBis { vm.messageState.value != null }
        assertEquals("Keine neue Version verfügbar", vm.messageState.value)
        assertNull(vm.verfuegbaresUpdate.value)
    }

    @Test fun aktualisierenLaedtPrueftUndUebergibtDemInstaller() {
        feedAufDiesemRechner(ordner)
        // The offer is set directly from checkForUpdate, so this test starts at the install step.
        vm.verfuegbaresUpdate.value = UpdateFeed.checkForUpdate(app)
        erlaubt(true)
        vm.updateStarten()
        // The path is done once the installer's status broadcast was sent and the progress value
        // is back to null.
        warteBis { anEmpfaengerGeschickt().isNotEmpty() && vm.updateProgress.value == null }
        assertEquals(1, app.packageManager.packageInstaller.allSessions.size)
        // The downloaded file is byte for byte the stub APK.
        assertTrue(File(app.filesDir, "kiri-update.apk").readBytes().contentEquals(File("stubs/update/kiri-update.apk").readBytes()))
    }

    @Test fun falschePruefsummeInstalliertNichts() {
        // This offer points at the real stub APK but carries a checksum it does not match, so the
        // download works and the check fails.
        vm.verfuegbaresUpdate.value = UpdateInfo("0.3", "", File("stubs/update/kiri-update.apk").toURI().toString(), "00".repeat(32))
        erlaubt(true)
        vm.updateStarten()
        warteBis { vm.messageState.value != null }
        assertEquals("Update beschädigt – Prüfsumme stimmt nicht", vm.messageState.value)
        assertNull(vm.updateProgress.value)
        // A failed check opens no installer session and leaves no downloaded file behind.
        assertTrue(app.packageManager.packageInstaller.allSessions.isEmpty())
        assertFalse(File(app.filesDir, "kiri-update.apk").exists())
    }

    @Test fun empfaengerStartetNurDieBestaetigung() {
        val bestaetigung = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // The status intent carries the installer's confirmation intent in EXTRA_INTENT, as
        // PackageInstaller does.
        val status = Intent(app, UpdateEmpfaenger::class.java).putExtra(Intent.EXTRA_INTENT, bestaetigung)
        UpdateEmpfaenger().onReceive(app, Intent(status).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        UpdateEmpfaenger().onReceive(app, Intent(status).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE))
        // Neither success nor failure starts an activity.
        assertNull(shadowOf(app).nextStartedActivity)
        UpdateEmpfaenger().onReceive(app, Intent(status).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION))
        val gestartet = shadowOf(app).nextStartedActivity
        assertEquals(bestaetigung.action, gestartet.action)
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity context.
        assertTrue(gestartet.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}

/** Settings' update section, from MainActivity: search, offer, and the permission asked through settingsLauncher. */
@RunWith(AndroidJUnit4::class)
class UpdateEinstellungenTest {
    @get:Rule(order = 0) val ordner = TemporaryFolder()
    @get:Rule(order = 1) val frischeApp = FrischeApp()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    @After fun feedZurueck() { System.clearProperty(UpdateFeed.FEED_PROPERTY) }

    @Test fun einstellungenBietenUpdateAnUndInstallierenNachDerErlaubnis() {
        feedAufDiesemRechner(ordner)
        val activity = rule.activity
        // Install requests start out refused, so updating must first ask for the permission.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        // The view model call runs on the UI thread.
        rule.runOnUiThread { activity.viewModel.zeigeEinstellungen() }
        rule.onNodeWithText("Nach Updates suchen").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Neue Version 0.2.2612010900 verfügbar").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Kleinere Verbesserungen und Fehlerbehebungen.").assertExists()
        rule.onNodeWithText("Jetzt aktualisieren").performScrollTo().performClick()
        var seite: ShadowActivity.IntentForResult? = null
        // The first request is the notification permission's; the settings page follows.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each pass takes the next recorded start, so earlier requests are skipped until the
            // settings page shows up.
            seite = shadowOf(activity).nextStartedActivityForResult
            seite?.intent?.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
        }
        // The settings page is opened for this app's own package.
        assertEquals("package:" + activity.packageName, seite!!.intent.dataString)
        // Nothing is installed while the permission is missing.
        assertTrue(activity.packageManager.packageInstaller.allSessions.isEmpty())
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // The permission is granted before the result arrives, so the launcher's callback finds it
        // allowed and goes on to install.
        rule.runOnUiThread { shadowOf(activity).receiveResult(seite!!.intent, Activity.RESULT_OK, null) }
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.packageManager.packageInstaller.allSessions.size == 1
        }
    }
}
