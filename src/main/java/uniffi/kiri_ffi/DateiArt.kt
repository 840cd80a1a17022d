/*
 * Names the four attachment kinds; their order fixes each kind's wire index.
 */
package uniffi.kiri_ffi

/** Art eines Dateianhangs; über die Grenze als i32-Index ab 1. */
enum class DateiArt {
    BILD,
    VIDEO,
    SPRACHE,
    DATEI;

    companion object
}
