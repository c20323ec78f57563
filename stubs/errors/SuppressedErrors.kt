// Stand-in that adds a suppressed error to the original one.
package errors

object SuppressedErrors {
    fun addSuppressed(e: Throwable, s: Throwable) = e.addSuppressed(s)
}
