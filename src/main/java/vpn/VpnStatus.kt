package vpn

import androidx.lifecycle.y_2

/** Whether the VPN runs; the VPN service sets it. */
object VpnStatus {
    @JvmField val running = y_2(false)

    @JvmField val state = y_2(VpnState(false))
}

class VpnState(val active: Boolean)
