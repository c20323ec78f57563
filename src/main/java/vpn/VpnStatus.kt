/*
 * Both values start as off; BaseVpnService sets them on at start and off in onDestroy.
 */
package vpn

import androidx.lifecycle.MutableLiveData

/** Whether the VPN runs; the VPN service sets it. */
object VpnStatus {
    @JvmField val running = MutableLiveData(false)

    @JvmField val state = MutableLiveData(VpnState(false))
}

class VpnState(val active: Boolean)
