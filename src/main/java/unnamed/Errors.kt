package unnamed

/**
 * The throw helpers that R8 outlined from the bindings and the coroutine classes: each one only
 * throws, so a caller's following `return` is never reached.
 */
object Errors {
    /** A Kiri object used after destroy() or with a full call counter. */
    @JvmStatic
    fun report(message: String): Nothing = throw IllegalStateException(message)

    /** A coroutine resumed in a state it never suspended in. */
    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)

    /** kotlin's require() failing. */
    @JvmStatic
    fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)

    /** The branch R8 marks as unreachable. */
    @JvmStatic
    fun unexpected(): Nothing = throw IllegalStateException("unexpected")

    /** A `when` over a sealed type met none of its cases. */
    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()

    /** A native call that reported success but gave nothing usable. */
    @JvmStatic
    fun fail(message: String): Nothing = throw RuntimeException(message)
}
