// Kotlin's addSuppressed under the name GcmScheduler uses.
package errors

object SuppressedErrors {
    fun addSuppressed(e: Throwable, s: Throwable) = e.addSuppressed(s)
}
