/*
 * Builds a message by putting the subject's simple class name directly in front of the text.
 */
package unnamed

/** The message texts the bindings build around an object: its class's simple name, then the text. */
object Messages {
    @JvmStatic
    fun describe(subject: Any, text: String): String = subject.javaClass.simpleName + text
}
