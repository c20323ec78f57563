/*
 * Runs the VPN core inside an Android VpnService and mirrors its state into VpnStatus and a
 * notification. onStartCommand chooses one path from the intent's extras. A start request replaces
 * any running core. A switch request goes to the existing core. A null intent or the system's
 * SERVICE_INTERFACE action is left to the subclass's onAlwaysOnVpnTurnedOn. onDestroy undoes
 * everything the start path set.
 */
package vpn

import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import com.ixtetro.R
import common.Notifier
import vpncore.VpnCore

/**
 * The VPN service. A "start" intent starts the core with its "vpn_config" and the profile file, a
 * "switch" intent switches a group's proxy, the system's own start is the always-on start, and
 * stopping the service stops the core. The core reports through the callbacks below.
 */
abstract class BaseVpnService : VpnService() {
    /**
     * Created in onCreate, so it is null until the service has been created; it posts onto the
     * main looper.
     */
    @JvmField var mainHandler: Handler? = null

    var core: VpnCore? = null
        private set

    abstract fun createMainIntent(): PendingIntent

    abstract fun onMessage(msg: String)

    abstract fun onAlwaysOnVpnTurnedOn()

    abstract fun onProxySelected(profileName: String, proxyGroupName: String, proxyName: String)

    abstract fun onRuleMatched(packageName: String, host: String, ruleStr: String, policy: String, proxyName: String)

    abstract fun onProxyGroupUpdated(proxyGroupName: String)

    override fun onCreate() {
        super.onCreate()
        mainHandler = Handler(Looper.getMainLooper())
    }

    @Suppress("DEPRECATION")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getBooleanExtra("start", false) == true) {
            // Any previous core is stopped before the new one is built, so a repeated start never
            // leaves two cores running.
            core?.stop()
            core = VpnCore(this).apply { start(intent.getSerializableExtra("vpn_config") as VpnConfig, VpnController.profileFile()) }
            VpnStatus.running.value = true
            VpnStatus.state.value = VpnState(true)
            Notifier.post(NOTIFICATION_ID, getString(R.string.vpn_on), createMainIntent())
        } else if (intent?.getBooleanExtra("switch", false) == true) {
            // With no running core the safe call drops the switch; a missing profile, group or
            // proxy extra throws through the non-null assertion.
            core?.select(intent.getStringExtra("profile")!!, intent.getStringExtra("group")!!, intent.getStringExtra("proxy")!!)
        } else if (intent == null || intent.action == SERVICE_INTERFACE) {
            onAlwaysOnVpnTurnedOn()
        }
        // The system does not restart the service with a null intent after it is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        core?.stop()
        core = null
        VpnStatus.running.value = false
        VpnStatus.state.value = VpnState(false)
        Notifier.cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    private companion object {
        const val NOTIFICATION_ID = 1
    }
}
