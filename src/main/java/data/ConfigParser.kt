/*
 * Keeps each group's proxy choice in a private SharedPreferences file under the key
 * "profile/group" and notifies ProxyEvents listeners when a choice changes. parse merges the
 * stored choices with each group's first proxy.
 */
package data

import android.content.Context
import com.ixtetro.base.App
import model.Profile
import proxy.ProxyEvents
import speedometer.Key

/** The proxy chosen in each group of each profile. */
object ConfigParser {
    private val choices get() = App.instance.getSharedPreferences("proxy_choices", Context.MODE_PRIVATE)

    fun choice(profileName: String, groupName: String): String? = choices.getString("$profileName/$groupName", null)

    /** Each group of the profile with its proxy: the stored choice, else the group's first proxy. */
    @JvmStatic
    fun parse(profile: Profile): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (group in profile.proxyGroups.values) {
            (choice(profile.name, group.name) ?: group.proxyNames().firstOrNull())?.let { map[group.name] = it }
        }
        return map
    }

    @JvmStatic
    fun selectProxy(profileName: String, proxyGroupName: String, proxyName: String) {
        choices.edit().putString("$profileName/$proxyGroupName", proxyName).apply()
        // The listeners are copied first, so a listener may add or remove listeners while it is
        // being notified.
        ProxyEvents.listeners.toList().forEach { it.onProxyUpdated(Key(profileName, proxyGroupName, proxyName)) }
    }
}
