/*
 * Three KiriViewModel steps make up the update flow: nachUpdatesSuchen fills verfuegbaresUpdate,
 * updateStarten downloads and installs it, and einstellungZurueck continues after the settings
 * screen. updateProgress is non-null while an update runs and blocks a second start. Every ending
 * clears it, except the wait for install permission, which keeps it until einstellungZurueck. The
 * package is kept in wartendesPaket across that wait, and the permission request goes out as an
 * Intent in einstellungAnfrage. Network and file work run on Dispatchers.IO, and results are
 * written back inside viewModelScope.
 */
package unnamed

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import at.velrevel.luminakiri.UpdateEmpfaenger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.io.File
import java.io.IOException
import java.net.URL
import java.security.MessageDigest

/** "Nach Updates suchen": reads the feed off the main thread and offers a newer version. */
fun KiriViewModel.nachUpdatesSuchen() {
    val app = getApplication<Application>()
    viewModelScope.launch {
        try {
            val update = withContext(Dispatchers.IO) { UpdateFeed.checkForUpdate(app) }
            // A null result also clears an update offered earlier.
            verfuegbaresUpdate.value = update
            if (update == null) messageState.value = "Keine neue Version verfügbar"
        } catch (e: IOException) {
            messageState.value = "Update-Server nicht erreichbar"
        } catch (e: JSONException) {
            messageState.value = "Update-Server nicht erreichbar"
        }
    }
}

/** "Jetzt aktualisieren": downloads with progress, checks the SHA-256 and hands the package to the installer. */
fun KiriViewModel.updateStarten() {
    val update = verfuegbaresUpdate.value ?: return
    if (updateProgress.value != null) return
    val app = getApplication<Application>()
    // Set before the launch, so a second call made before the coroutine runs already returns at
    // the guard above.
    updateProgress.value = 0f
    viewModelScope.launch {
        try {
            val paket = withContext(Dispatchers.IO) { herunterladen(app, update) { updateProgress.value = it } }
            if (paket == null) {
                messageState.value = "Update beschädigt – Prüfsumme stimmt nicht"
                updateProgress.value = null
            } else if (!app.packageManager.canRequestPackageInstalls()) {
                // Goes on in einstellungZurueck once the user allowed installing.
                wartendesPaket = paket
                einstellungAnfrage.value = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + app.packageName))
            } else {
                withContext(Dispatchers.IO) { installieren(app, paket) }
                updateProgress.value = null
            }
        } catch (e: IOException) {
            messageState.value = "Update konnte nicht geladen werden"
            updateProgress.value = null
        }
    }
}

/** settingsLauncher's result: installs the waiting package if installing is now allowed. */
fun KiriViewModel.einstellungZurueck() {
    val paket = wartendesPaket ?: return
    // Cleared first, so the package is handed on at most once; after a refusal the user must start
    // the update again.
    wartendesPaket = null
    val app = getApplication<Application>()
    if (!app.packageManager.canRequestPackageInstalls()) {
        messageState.value = "Ohne Erlaubnis kann das Update nicht installiert werden"
        updateProgress.value = null
        return
    }
    viewModelScope.launch {
        try {
            withContext(Dispatchers.IO) { installieren(app, paket) }
            updateProgress.value = null
        } catch (e: IOException) {
            messageState.value = "Update konnte nicht installiert werden"
            updateProgress.value = null
        }
    }
}

/** Downloads the package into the app's files; null (and no file) when its SHA-256 is not the feed's. */
private fun herunterladen(context: Context, update: UpdateInfo, fortschritt: (Float) -> Unit): File? {
    val paket = File(context.filesDir, "kiri-update.apk")
    val sha = MessageDigest.getInstance("SHA-256")
    val verbindung = URL(update.url).openConnection().apply { connectTimeout = 15000; readTimeout = 15000 }
    // contentLengthLong is -1 when the length is unknown, and then no progress is reported until
    // 1f at the end. With 1048576 bytes in total, the first 64 KiB read reports 0.0625.
    val gesamt = verbindung.contentLengthLong
    verbindung.getInputStream().use { input ->
        paket.outputStream().use { out ->
            val puffer = ByteArray(64 * 1024)
            var gelesen = 0L
            while (true) {
                val n = input.read(puffer)
                if (n < 0) break
                out.write(puffer, 0, n)
                sha.update(puffer, 0, n)
                gelesen += n
                if (gesamt > 0) fortschritt(gelesen.toFloat() / gesamt)
            }
        }
    }
    // Each byte becomes two lowercase hex digits, so the SHA-256 gives 64 characters; the feed's
    // value is trimmed and matched ignoring case.
    val summe = sha.digest().joinToString("") { "%02x".format(it) }
    if (!summe.equals(update.sha256.trim(), ignoreCase = true)) {
        paket.delete()
        return null
    }
    // 1f is reported only once the checksum has matched.
    fortschritt(1f)
    return paket
}

/** Writes the package into a PackageInstaller session and commits it; the status goes to UpdateEmpfaenger. */
private fun installieren(context: Context, paket: File) {
    val installer = context.packageManager.packageInstaller
    val id = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
    installer.openSession(id).use { session ->
        session.openWrite("kiri.apk", 0, paket.length()).use { out ->
            paket.inputStream().use { it.copyTo(out) }
            // fsync runs before the stream closes, so the written bytes are on disk before commit.
            session.fsync(out)
        }
        val status = Intent(context, UpdateEmpfaenger::class.java)
        // The session id serves as request code, which keeps each session's PendingIntent apart;
        // FLAG_MUTABLE lets the installer add its status extras.
        session.commit(PendingIntent.getBroadcast(context, id, status, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).intentSender)
    }
}
