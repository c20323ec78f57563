/*
 * The single entry point to the default SharedPreferences. Keys are either string literals or
 * string resources read through App.instance. Two stored values are also kept as a live copy and a
 * lazy copy.
 */
package core

import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import com.ixtetro.R
import com.ixtetro.base.App
import vpn.VpnSettings

/** The app's settings, in the default SharedPreferences under the keys that string resources hold. */
@Suppress("DEPRECATION")
object Prefs {
    @JvmStatic
    fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance)

    @JvmStatic
    fun getBoolean(key: Int, default: Boolean) = prefs().getBoolean(App.instance.getString(key), default)

    @JvmStatic
    val listenAddressValues: Array<String> get() = App.instance.resources.getStringArray(R.array.listen_address_values)

    @JvmStatic
    val networkModeValues: Array<String> get() = App.instance.resources.getStringArray(R.array.network_mode_values)

    @JvmField
    val vpnMode = MutableLiveData(VpnSettings.valueOf(prefs().getString("vpn_mode", VpnSettings.RULE.name)!!))

    /**
     * Read at first use and then fixed; later edits of the preference do not show through this
     * value.
     */
    @JvmField
    val allowSendPanelTraffic = lazy { prefs().getBoolean("allow_send_panel_traffic", false) }

    @JvmStatic
    fun isFeatureEnabled() = prefs().getBoolean("feature_enabled", false)
}
