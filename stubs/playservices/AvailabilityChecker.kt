// Stand-in for the Play Services availability check: always available (0).
package playservices

import android.content.Context

object AvailabilityChecker {
    /**
     * Ignores both arguments, unlike the Play Services check.
     */
    fun checkAvailable(context: Context, minVersion: Int): Int = 0
}
