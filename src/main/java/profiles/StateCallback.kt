/*
 * A function object for the login state. It acts only on a value that is exactly true: it starts
 * the main screen with trigger_sync set and finishes the host activity, so back does not return to
 * login.
 */
package profiles

import android.content.Intent
import com.dortatia.surfboard.LoginMethodFragment
import com.ixtetro.activity.MainActivity

/** Once signed in, opens the main screen with a profile sync and closes the login screen. */
class StateCallback(private val fragment: LoginMethodFragment) : (Any?) -> Any {
    override fun invoke(signedIn: Any?): Any {
        if (signedIn == true) {
            val activity = fragment.requireActivity()
            activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("trigger_sync", true))
            activity.finish()
        }
        return Unit
    }
}
