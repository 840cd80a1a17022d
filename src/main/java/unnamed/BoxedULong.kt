/*
 * Holds a ULong as an ordinary object whose equals and hashCode follow data alone, so equal values
 * give equal boxes.
 */
package unnamed

/**
 * kotlin.ULong in a box that Java can build and implement against: the optional u64 (a duration
 * in milliseconds) that Kiri.sendenDatei takes. Build one from a ULong with BoxedULong(value).
 */
class BoxedULong(val data: ULong) {
    override fun equals(other: Any?): Boolean = other is BoxedULong && other.data == data

    override fun hashCode(): Int = data.hashCode()

    override fun toString(): String = data.toString()
}
