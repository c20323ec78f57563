package vpn

import java.io.Serializable
import java.net.InetSocketAddress

/** What the VPN core runs with, built from the settings, the profile's proxy choices and the rules. */
data class VpnConfig(
    val vpnMode: VpnSettings,
    val proxyGroups: HashMap<String, String>,
    val whiteListMode: Boolean,
    val bypassList: Set<String>,
    val optionEnabled: Boolean,
    val defaultOnOption: Boolean,
    val allowSendPanelTraffic: Boolean,
    val extraOption: Boolean,
    val featureEnabled: Boolean,
    val bottomPortrait: Boolean,
    val httpServerAddresses: List<InetSocketAddress>?,
    val overrideValue: String?,
    val secondaryOption: Boolean,
    val nightPortrait: Boolean,
    val landscape: Boolean,
    val ecn: Boolean,
    val prev: Int,
    val ruleMap: LinkedHashMap<String, String>,
) : Serializable

/** How the core routes traffic. */
enum class VpnSettings { RULE, GLOBAL, DIRECT }
