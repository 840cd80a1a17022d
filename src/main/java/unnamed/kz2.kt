package unnamed

/**
 * kotlin.ULong in its boxed form under its R8 name: the optional u64 (a duration in milliseconds)
 * that Kiri.sendenDatei_9qbYHJM takes. Build one from a ULong with kz2(value).
 */
class kz2(val data: ULong) {
    override fun equals(other: Any?): Boolean = other is kz2 && other.data == data

    override fun hashCode(): Int = data.hashCode()

    override fun toString(): String = data.toString()
}
