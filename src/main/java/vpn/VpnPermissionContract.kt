/*
 * Wraps VpnService.prepare as an activity-result contract. When prepare returns null, the result
 * is true without launching anything; otherwise its intent is launched, and RESULT_OK counts as
 * granted.
 */
package vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract

/** Asks the system for VPN permission; granted at once when nothing needs asking. */
class VpnPermissionContract : ActivityResultContract<Unit, Boolean>() {
    /**
     * The non-null assertion relies on getSynchronousResult having already answered whenever
     * prepare returns null.
     */
    override fun createIntent(context: Context, input: Unit): Intent = VpnService.prepare(context)!!

    override fun getSynchronousResult(context: Context, input: Unit) =
        if (VpnService.prepare(context) == null) SynchronousResult(true) else null

    override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK
}
