package unnamed

/**
 * kotlin.jvm.functions.Function1 under its R8 name: `d` is `invoke`. Kotlin code makes one with
 * `wt0 { x -> ... }` and can pass it wherever a `(Any?) -> Any?` is wanted.
 */
fun interface wt0 : Function1<Any?, Any?> {
    fun d(p: Any?): Any?

    override fun invoke(p: Any?): Any? = d(p)
}
