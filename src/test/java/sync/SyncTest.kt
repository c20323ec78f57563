/*
 * Tests the sync that MainActivity runs when opened with the "trigger_sync" extra. serving answers
 * every request from a local HttpServer with one status and body, and hands the test a profile
 * URL. waitFor idles the main looper in short steps until a condition holds or a deadline passes,
 * since the download finishes off the main thread. The tests cover the missing session, a good
 * download, a timeout and the error dialog for each error type.
 */
package sync

import account.Session
import android.content.Intent
import android.os.Looper
import com.android.volley.NetworkResponse
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.dortatia.surfboard.LoginActivity
import com.ixtetro.R
import com.ixtetro.activity.MainActivity
import com.ixtetro.activity.ProfileFetchTimeoutActivity
import com.ixtetro.fragment.MainFragment
import com.sun.net.httpserver.HttpServer
import model.Profile
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import profile.ProfileDownloader
import profile.ProfileManager
import screens.ProfileFetchTimeoutFragment
import java.net.InetAddress.getLoopbackAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private fun str(id: Int, vararg args: Any?) = getApplication().getString(id, *args)

    private fun sync() = buildActivity(MainActivity::class.java, Intent().putExtra("trigger_sync", true)).setup().get()

    private fun MainActivity.main() = supportFragmentManager.fragments.filterIsInstance<MainFragment>()[0]

    /**
     * This polls every 20 ms and asserts once more at the end, so an expired deadline fails the
     * test rather than passing silently.
     */
    private fun waitFor(seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(20) }
        assertTrue(done())
    }

    private fun serving(status: Int, body: String, block: (String) -> Unit) {
        val server = HttpServer.create(InetSocketAddress(getLoopbackAddress(), 0), 0)
        // A response length of 0 makes HttpServer send a chunked body of any size; every path gets
        // the same answer.
        server.createContext("/") { it.sendResponseHeaders(status, 0); it.responseBody.use { o -> o.write(body.toByteArray()) } }
        server.start()
        // The server is stopped even when the block throws. The URL ends in team.conf, the name
        // the stored profile is expected to take.
        try { block("http://127.0.0.1:${server.address.port}/team.conf") } finally { server.stop(0) }
    }

    @Test
    fun withoutSessionOpensLogin() {
        Session.clear()
        assertEquals(LoginActivity::class.java.name, shadowOf(sync()).nextStartedActivity.component!!.className)
    }

    @Test
    fun downloadsProfileIntoProfilesRow() = serving(200, "[Proxy Group]\nG = select, a") { url ->
        ProfileManager.clearProfiles()
        Session.signIn("u", url)
        val main = sync().main()
        waitFor(3) { main.profilesAdapter.unmodifiableList<Any>().any { (it as? Profile)?.name == "team.conf" } }
        assertEquals(setOf("G"), ProfileManager.get("team.conf")!!.proxyGroups.keys)
    }

    @Test
    fun timeoutOpensTimeoutScreen() = ServerSocket(0, 1, getLoopbackAddress()).use { silent ->
        Session.signIn("u", "http://127.0.0.1:${silent.localPort}/team.conf")
        val main = sync()
        waitFor(ProfileDownloader.TIMEOUT_MS / 1000 + 3) { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ProfileFetchTimeoutActivity::class.java.name, intent.component!!.className)
        val screen = buildActivity(ProfileFetchTimeoutActivity::class.java, intent).setup().get()
        assertTrue(screen.supportFragmentManager.fragments.single() is ProfileFetchTimeoutFragment)
    }

    @Test
    fun errorDialogTextByErrorType() = serving(404, "gone") { url ->
        Session.signIn("u", url)
        val main = sync().main()
        fun shown() = getLatestAlertDialog()?.let { shadowOf(it) }
        waitFor(3) { shown() != null }
        assertEquals(str(R.string.error_title), shown()!!.title)
        // A 404 is expected to be shown through error_http, with the status and a null message.
        assertEquals(str(R.string.error_http, 404, null), shown()!!.message)
        // A ServerError wrapped in ExecutionException is still shown as an HTTP error, with its
        // status 500 and the wrapper's message.
        val wrapped = ExecutionException(ServerError(NetworkResponse(500, ByteArray(0), false, 0, emptyList())))
        // A plain exception shows its own message, DownloadException shows error_download, and
        // both timeout types show error_timeout; "default" is passed on every call.
        for ((error, text) in listOf(Exception("own") to "own", ProfileDownloader.DownloadException(null) to str(R.string.error_download),
                TimeoutException() to str(R.string.error_timeout), TimeoutError() to str(R.string.error_timeout),
                wrapped to str(R.string.error_http, 500, wrapped.message))) {
            MainFragment.showErrorDialog(main, error, "default")
            assertEquals(text, shown()!!.message)
        }
    }
}
