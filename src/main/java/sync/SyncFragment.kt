/*
 * All work happens in onCreate, so it runs again each time the fragment is created. The stored
 * profile address decides between login and download. A successful download is saved through
 * ProfileManager, whose reload updates the profile list live data.
 */
package sync

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.android.volley.TimeoutError
import com.ixtetro.R
import com.ixtetro.activity.ProfileFetchTimeoutActivity
import com.ixtetro.fragment.MainFragment
import account.Session
import profile.ProfileDownloader
import profile.ProfileManager

/**
 * Without a signed-in session, opens the "login_activity_class" argument; with one, downloads the
 * account's profile into ProfileManager. A timeout opens ProfileFetchTimeoutActivity, any other
 * failure the main screen's error dialog.
 */
class SyncFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = Session.profileUrl
        if (url == null) {
            @Suppress("DEPRECATION")
            startActivity(Intent(requireContext(), requireArguments().getSerializable("login_activity_class") as Class<*>))
            return
        }
        // The file name is the last path segment of the address, or "profile" when the address has
        // none.
        ProfileDownloader(requireContext()).download(url, { ProfileManager.save(Uri.parse(url).lastPathSegment ?: "profile", it) }, ::failed)
    }

    private fun failed(error: Throwable) {
        // A failure that arrives after the fragment has left its activity is dropped.
        val activity = activity ?: return
        if (error is TimeoutError) {
            startActivity(Intent(activity, ProfileFetchTimeoutActivity::class.java))
        } else {
            // Without a MainFragment in the same fragment manager, the error is dropped.
            val main = parentFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull() ?: return
            MainFragment.showErrorDialog(main, error, getString(R.string.error_download))
        }
    }
}
