/*
 * Lists the Key items of one proxy group as cards in the shared card layout. Each bind calls
 * Config.selectedProxy again, so rebinding a card after the choice changes moves the check mark.
 */
package adapter

import adapters.CardBinding
import adapters.CardPresenter
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import model.Profile
import profile.ProxyGroup
import speedometer.Key

/** The proxies of a group, the chosen one checked. */
class ProxyAdapter(config: Config) : ArrayObjectAdapter(ItemPresenter(config)) {
    /** The group shown, and how to read its chosen proxy. */
    class Config(val profile: Profile, val proxyGroup: ProxyGroup, val selectedProxy: () -> String?)

    private class ItemPresenter(private val config: Config) : CardPresenter() {
        override fun bind(card: CardBinding, item: Any) {
            // Every item must be a Key; any other type throws ClassCastException.
            val key = item as Key
            card.title.text = key.proxyName
            card.selectedIcon.visibility = if (key.proxyName == config.selectedProxy()) View.VISIBLE else View.GONE
        }
    }
}
