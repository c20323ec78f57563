/*
 * Two small callbacks: one reacts to new log entries, the other to profile switches.
 */
package listeners

import androidx.lifecycle.Observer
import com.ixtetro.service.SurfboardVpn
import data.LogEntry
import model.Profile
import storage.ProfileCache
import vpn.VpnStatus

/** Adds the entry to the rule log. */
class LogPoster(private val entry: LogEntry) : Runnable {
    override fun run() {
        // Builds a new list rather than changing the old one, so observers get a fresh value;
        // setValue must run on the main thread.
        LogEntry.ruleLog.value = LogEntry.ruleLog.value.orEmpty() + entry
    }
}

/** While the VPN runs, a newly selected profile restarts it with that profile. */
class ServiceStateListener(private val service: SurfboardVpn) : Observer<Profile?> {
    override fun onChanged(value: Profile?) {
        // Nothing happens when the VPN is off, when the selection is cleared, or when a profile
        // with the same name is selected again.
        if (VpnStatus.running.value == true && value != null && value.name != ProfileCache.current?.name) {
            service.onAlwaysOnVpnTurnedOn()
        }
    }
}
