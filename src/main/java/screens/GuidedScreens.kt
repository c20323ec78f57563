/*
 * Two leanback guided-step screens, each with one action that closes its host activity. The
 * profile screen reads its Profile from the "profile" argument each time it needs it and shows the
 * group names as the description. The timeout screen shows only a message.
 */
package screens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.ixtetro.R
import model.Profile

/** Shows the "profile" argument; OK returns it as the activity's result. */
class ProfileOptionsFragment : GuidedStepSupportFragment() {
    @Suppress("DEPRECATION")
    private val profile get() = requireArguments().getParcelable<Profile>("profile")!!

    override fun onCreateGuidance(savedInstanceState: Bundle?) = GuidanceStylist.Guidance(
        profile.name, getString(R.string.profile_options), profile.proxyGroups.keys.joinToString(), null)

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        actions.add(GuidedAction.Builder(requireContext()).title(R.string.ok).build())
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        // Whatever action is clicked, the result is RESULT_OK with the profile under "profile".
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("profile", profile))
        requireActivity().finish()
    }
}

/** Says that the profile download timed out; Close closes it. */
class ProfileFetchTimeoutFragment : GuidedStepSupportFragment() {
    override fun onCreateGuidance(savedInstanceState: Bundle?) =
        GuidanceStylist.Guidance(getString(R.string.fetch_timeout), null, null, null)

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        actions.add(GuidedAction.Builder(requireContext()).title(R.string.close).build())
    }

    override fun onGuidedActionClicked(action: GuidedAction) = requireActivity().finish()
}
