/*
 * Gives the service the fixed path of the profile file it hands to the core, which lives in the
 * app's files directory. Also builds the intents that stop the VPN service or ask it to switch a
 * group's proxy.
 */
package vpn

import android.content.Context
import android.content.Intent
import com.ixtetro.base.App
import com.ixtetro.service.SurfboardVpn
import java.io.File

object VpnController {
    /** The file that the running VPN reads its profile from. */
    @JvmStatic
    fun profileFile() = File(App.instance.filesDir, "running_profile")

    fun stop(context: Context) = context.stopService(Intent(context, SurfboardVpn::class.java))
}

object VpnLauncher {
    /** Asks the running VPN to switch the group to the proxy. */
    fun start(context: Context, service: Class<SurfboardVpn>, profile: String, group: String, proxy: String, switch: Boolean) {
        // BaseVpnService forwards these extras to core.select only when "switch" is true; with
        // false, and no "start" extra or service action, the intent does nothing.
        context.startService(Intent(context, service).putExtra("profile", profile).putExtra("group", group)
            .putExtra("proxy", proxy).putExtra("switch", switch))
    }
}
