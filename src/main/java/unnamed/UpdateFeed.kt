/*
 * Downloads the feed as JSON, compares its version string with the installed versionName through
 * isNewer, and builds an UpdateInfo only for a newer version. Both check overloads block and let
 * read and parse errors reach the caller.
 */
package unnamed

import android.content.Context
import org.json.JSONObject
import java.net.URL

/** The app's update check: reads the update feed and compares its version with the installed one. */
object UpdateFeed {
    /** System property that points the check at another feed (tests and the start use this machine's). */
    const val FEED_PROPERTY = "kiri.update.feed"
    /** The feed on the app's server. */
    const val FEED_DEFAULT = "https://chat.example/update/kiri.json"

    /** Context the no-argument check reads the installed version with; the worker sets it. */
    @JvmField var context: Context? = null

    /** Blocking: the offered update if it is newer than the installed app, else null. Throws when the feed cannot be read. */
    @JvmStatic
    fun checkForUpdate(): UpdateInfo? = checkForUpdate(checkNotNull(context) { "no context for the update check" })

    @JvmStatic
    fun checkForUpdate(context: Context): UpdateInfo? {
        // The property is read on every call, so setting it later still redirects the next check.
        val feed = URL(System.getProperty(FEED_PROPERTY) ?: FEED_DEFAULT)
        val connection = feed.openConnection().apply { connectTimeout = 15000; readTimeout = 15000 }
        // A missing version, url or sha256 throws JSONException, while a missing notes becomes the
        // empty string; the body is decoded as UTF-8.
        val json = JSONObject(connection.getInputStream().use { it.readBytes().decodeToString() })
        val version = json.getString("version")
        // A null versionName counts as "", which isNewer reads as 0, so any positive version
        // counts as newer.
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        if (!isNewer(version, installed)) return null
        // The package's address may be relative to the feed's.
        return UpdateInfo(version, json.optString("notes"), URL(feed, json.getString("url")).toString(), json.getString("sha256"))
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    @JvmStatic
    fun isNewer(version: String, installed: String): Boolean {
        val offered = version.split('.').map { it.trim().toLongOrNull() ?: 0L }
        val current = installed.split('.').map { it.trim().toLongOrNull() ?: 0L }
        // For example, "1.10" against "1.9" gives 10 > 9 and true, "1.2" against "1.2.0" ends
        // equal and false, and a part such as "2b" counts as 0.
        for (i in 0 until maxOf(offered.size, current.size)) {
            val a = offered.getOrElse(i) { 0L }
            val b = current.getOrElse(i) { 0L }
            if (a != b) return a > b
        }
        return false
    }
}
