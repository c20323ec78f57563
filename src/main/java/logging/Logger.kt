/*
 * Writes info messages to the Android log under the tag "app".
 */
package logging

import android.util.Log

object Logger {
    @JvmStatic
    fun log(message: String) {
        Log.i("app", message)
    }
}
