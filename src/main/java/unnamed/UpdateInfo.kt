package unnamed

/**
 * An update offered by the feed: its version and notes, where its package lies and the package's SHA-256 (hex).
 */
class UpdateInfo(
    @JvmField val version: String,
    @JvmField val notes: String,
    @JvmField val url: String,
    @JvmField val sha256: String,
)
