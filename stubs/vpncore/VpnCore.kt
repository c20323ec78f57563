package vpncore

import vpn.BaseVpnService
import vpn.VpnConfig
import java.io.File

/**
 * Stand-in for the native VPN core, which no registry serves. It keeps the config and profile file
 * it runs with, switches proxies, matches connections against the rules, and reports each of
 * these through the service's callbacks.
 */
class VpnCore(private val service: BaseVpnService) {
    var config: VpnConfig? = null
        private set
    var profileFile: File? = null
        private set

    fun start(config: VpnConfig, profileFile: File) {
        this.config = config
        this.profileFile = profileFile
        service.onMessage("core started with ${config.proxyGroups.size} proxy groups")
    }

    fun stop() {
        config = null
        service.onMessage("core stopped")
    }

    fun select(profileName: String, groupName: String, proxyName: String) {
        config?.proxyGroups?.set(groupName, proxyName) ?: return
        service.onProxySelected(profileName, groupName, proxyName)
        service.onProxyGroupUpdated(groupName)
    }

    /** A connection from an app to a host: the first rule that the host ends with gives its policy. */
    fun connect(packageName: String, host: String) {
        val config = config ?: return
        val rule = config.ruleMap.entries.firstOrNull { host.endsWith(it.key) } ?: return
        service.onRuleMatched(packageName, host, rule.key, rule.value, config.proxyGroups[rule.value] ?: rule.value)
    }
}
