/*
 * A process-wide listener set; ConfigParser.selectProxy calls onProxyUpdated on every member.
 */
package proxy

import speedometer.Delay
import speedometer.Key

/** The screens that follow proxy delays and proxy choices. */
object ProxyEvents {
    val listeners = mutableSetOf<Listener>()

    interface Listener {
        fun onDelayTested(key: Key, delay: Delay)

        fun onProxyUpdated(proxyGroup: Key)
    }
}
