/*
 * Builds the settings screen in code: a vertical list inside a scroll view, with a check box for
 * each boolean setting, an edit field for each text setting and a drop-down for each choice
 * setting. Every widget writes its preference with apply on each change, so there is no save step.
 * The vpn mode choice also updates the Prefs.vpnMode live data. Keys come from string resources or
 * literals.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.ixtetro.R
import core.Prefs
import vpn.VpnSettings

/** The settings that VpnConfig reads, each edited in place in the default SharedPreferences. */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val prefs = Prefs.prefs()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for ((name, default) in SWITCHES) {
            // SWITCHES mixes resource ids and literal keys; an Int is resolved to its string, and
            // anything else must be a String.
            val key = if (name is Int) getString(name) else name as String
            list.addView(CheckBox(context).apply {
                // The key itself is shown as the label.
                text = key
                isChecked = prefs.getBoolean(key, default)
                setOnCheckedChangeListener { _, checked -> prefs.edit().putBoolean(key, checked).apply() }
            })
        }
        for ((id, default) in TEXTS) {
            val key = getString(id)
            list.addView(EditText(context).apply {
                hint = key
                // The prev setting is stored as an Int and defaults to 32000 when missing; all the
                // others are strings.
                setText(if (id == R.string.prev) prefs.getInt(key, 32000).toString() else prefs.getString(key, default))
                doAfterTextChanged { text ->
                    val edit = prefs.edit()
                    // Text that is not an integer, including an empty field, stores 32000.
                    if (id == R.string.prev) edit.putInt(key, text.toString().toIntOrNull() ?: 32000) else edit.putString(key, text.toString())
                    edit.apply()
                }
            })
        }
        val choices = listOf(
            "vpn_mode" to VpnSettings.values().map { it.name }.toTypedArray(),
            getString(R.string.http_server_listen_address) to Prefs.listenAddressValues,
            getString(R.string.network_mode) to Prefs.networkModeValues)
        for ((key, values) in choices) {
            list.addView(Spinner(context).apply {
                adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, values)
                // A stored value that is not among the choices makes indexOf return -1, which is
                // raised to 0, the first choice.
                setSelection(values.indexOf(prefs.getString(key, values[0])).coerceAtLeast(0))
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        prefs.edit().putString(key, values[position]).apply()
                        // Only the vpn mode is copied into live data, so observers of
                        // Prefs.vpnMode see the change without rereading preferences.
                        if (key == "vpn_mode") Prefs.vpnMode.value = VpnSettings.valueOf(values[position])
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            })
        }
        return ScrollView(context).apply { addView(list) }
    }

    private companion object {
        val SWITCHES = listOf<Pair<Any, Boolean>>(
            R.string.http_server_enabled to false, R.string.option_enabled to false, R.string.default_on_option to true,
            R.string.extra_option to false, R.string.bottom_portrait to true, R.string.secondary_option to true,
            R.string.night_portrait to false, R.string.ecn to false, "bypass_list_enabled" to true,
            "using_white_list_mode" to false, "feature_enabled" to false)
        /**
         * These defaults apply only while no value is stored; the prev default is not used,
         * because that key is read as an Int.
         */
        val TEXTS = listOf(
            R.string.http_server_port to "1234", R.string.http_server_port_v6 to "1235", R.string.override_value to "",
            R.string.prev to "")
    }
}
