/*
 * Defines the card presenters and row adapters of a leanback browse screen. Every presenter
 * inflates the same card layout through CardPresenter and fills a CardBinding that it looks up on
 * each bind. The VPN row redraws from the VpnStatus live data. The group row reads stored proxy
 * choices from ConfigParser. The profile row compares each profile against the selected name that
 * ProfilePrefs keeps. Empty group and profile rows show a placeholder card instead of nothing.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.lifecycle.LifecycleOwner
import com.ixtetro.R
import data.ConfigParser
import model.EmptyProfile
import model.Profile
import model.ProfileItem
import profile.ProfilePrefs
import speedometer.Key
import vpn.VpnStatus

/** The views of a card: its title and the check mark of a chosen item. */
class CardBinding(@JvmField val root: View) {
    /**
     * Both views must exist in the inflated card layout, or !! throws.
     */
    val title: TextView = root.findViewById(R.id.card_title)!!
    val selectedIcon: View = root.findViewById(R.id.selected_icon)!!
}

/** Shows each item of a browse row as a card. */
abstract class CardPresenter : Presenter() {
    abstract fun bind(card: CardBinding, item: Any)

    /**
     * Subclasses override this to attach observers or to return their own holder type.
     */
    open fun holder(view: View) = ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        holder(LayoutInflater.from(parent.context).inflate(R.layout.item_card, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) = bind(CardBinding(viewHolder.view), item)

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

/** The row headers. */
class HeaderPresenter : RowHeaderPresenter()

/** The VPN row: one toggle that shows whether the VPN runs. */
class VpnControlAdapter(presenter: ItemPresenter) : ArrayObjectAdapter(presenter) {
    class ItemPresenter(private val owner: LifecycleOwner) : CardPresenter() {
        /**
         * Each new holder observes VpnStatus.running for the owner's lifecycle, so the card
         * rebinds by itself whenever the running state changes, without the adapter being
         * notified.
         */
        override fun holder(view: View) = super.holder(view).also { VpnStatus.running.observe(owner) { bind(CardBinding(view), TOGGLE_ITEM) } }

        override fun bind(card: CardBinding, item: Any) {
            // A null running value counts as off.
            val running = VpnStatus.running.value == true
            card.title.setText(if (running) R.string.vpn_on else R.string.vpn_off)
            card.selectedIcon.visibility = if (running) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * The row's single item; only its identity matters, because bind ignores the item.
         */
        @JvmField val TOGGLE_ITEM = Any()
    }
}

/** The proxy groups of the selected profile, each with its chosen proxy. */
class ProxyGroupAdapter(presenter: ItemPresenter) : ArrayObjectAdapter(presenter) {
    class ItemPresenter : CardPresenter() {
        override fun bind(card: CardBinding, item: Any) {
            val key = item as Key
            // A stored choice overwrites the key's proxyName in place, so the same Key object
            // shows the latest choice; without a stored choice, the name that keysOf gave stays.
            ConfigParser.choice(key.profileName, key.groupName)?.let { key.proxyName = it }
            card.title.text = if (key === PLACEHOLDER) card.root.context.getString(R.string.no_profile) else "${key.groupName}: ${key.proxyName}"
        }
    }

    companion object {
        @JvmField val PLACEHOLDER = Key("", "", "")

        /** A key for each group of the profile, or the placeholder. */
        fun keysOf(profile: Profile?): List<Key> {
            // With a null profile, no choices are parsed; a group missing from the map gets an
            // empty proxy name.
            val choices = profile?.let { ConfigParser.parse(it) }.orEmpty()
            // Example: groups A and B, with A stored as x, give Key(name, A, x) and Key(name, B,
            // B's first proxy or ""). A profile with no groups yields only the placeholder.
            return profile?.proxyGroups?.keys?.map { Key(profile.name, it, choices[it] ?: "") }.orEmpty().ifEmpty { listOf(PLACEHOLDER) }
        }
    }
}

/** The stored profiles, the selected one checked; a long press opens a profile's options. */
class ProfileAdapter(presenter: ItemPresenter) : ArrayObjectAdapter(presenter) {
    /**
     * An empty list is replaced by the single placeholder, so the row always shows at least one
     * card.
     */
    override fun setItems(itemList: List<*>, callback: DiffCallback<*>?) = super.setItems(itemList.ifEmpty { listOf(PLACEHOLDER) }, callback)

    class ItemPresenter(private val launcher: ActivityResultLauncher<Profile>, private val handler: ProfileOptionsHandler) : CardPresenter() {
        override fun holder(view: View) = ProfileAdapter.ViewHolder(view)

        override fun bind(card: CardBinding, item: Any) {
            card.title.text = if (item is Profile) item.name else card.root.context.getString(R.string.no_profile)
            // Only a Profile whose name equals the stored selected name is checked; the
            // placeholder never is.
            val selected = item is Profile && item.name == ProfilePrefs.preferences.getString("selected_profile_name", null)
            card.selectedIcon.visibility = if (selected) View.VISIBLE else View.GONE
            // The listener is set again on every bind so that it holds the item now shown.
            card.root.setOnLongClickListener { handler.open(launcher, item) }
        }
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        val binding = CardBinding(view)
    }

    companion object {
        @JvmField val PLACEHOLDER: ProfileItem = EmptyProfile
    }
}

/** Opens the options of a profile. */
class ProfileOptionsHandler {
    /**
     * Returns whether the long press was consumed. It is true only for a Profile, which is
     * launched; for any other item nothing happens and the press is not consumed.
     */
    fun open(launcher: ActivityResultLauncher<Profile>, item: Any): Boolean {
        if (item is Profile) launcher.launch(item)
        return item is Profile
    }
}

/** The app's actions: "setting" and "logout". */
class AppActionAdapter(presenter: ItemPresenter) : ArrayObjectAdapter(presenter) {
    class ItemPresenter : CardPresenter() {
        /**
         * Any item other than the string "logout" is shown as the setting action.
         */
        override fun bind(card: CardBinding, item: Any) = card.title.setText(if (item == "logout") R.string.logout else R.string.setting)
    }
}
