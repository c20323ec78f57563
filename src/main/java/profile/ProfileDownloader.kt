/*
 * Queues one GET request per download on its own Volley queue and reports either the body or the
 * failure through the given callbacks.
 */
package profile

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

/** Fetches a profile's text with Volley; an empty answer is a DownloadException. */
class ProfileDownloader(context: Context) {
    private val queue = Volley.newRequestQueue(context)

    fun download(url: String, onDone: (String) -> Unit, onError: (Throwable) -> Unit) {
        queue.add(StringRequest(url, { if (it.isBlank()) onError(DownloadException(null)) else onDone(it) }, onError).apply {
            // Each request times out after five seconds and is not retried; the timeout reaches
            // onError.
            retryPolicy = DefaultRetryPolicy(TIMEOUT_MS, 0, 1f)
        })
    }

    class DownloadException(message: String?) : Exception(message)

    companion object {
        const val TIMEOUT_MS = 5000
    }
}
