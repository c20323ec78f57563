/*
 * Falls back to the throwable's toString when it has no message.
 */
package errors

/** The text that tells the user of an error. */
object ErrorMessages {
    @JvmStatic
    fun describe(error: Throwable): String = error.message ?: error.toString()
}
