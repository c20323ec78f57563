/*
 * Builds the main TV browse screen with four rows: a VPN toggle, the proxy groups of the selected
 * profile, the saved profiles, and app actions for settings and logout. ItemClickListener routes
 * each click by view holder type and then by item type. Selecting a profile writes its name to
 * ProfilePrefs and then to ProfileManager.selectedProfile, whose observers refill the proxy-group
 * row and redraw the profile row. The fragment listens to ProxyEvents between onViewCreated and
 * onDestroyView, so delay-test and proxy-update events redraw the matching group cards. Starting
 * the VPN goes through a permission launcher whose callback calls startVpnService, which gathers
 * preferences into a VpnConfig, saves the profile and starts SurfboardVpn.
 */
package com.ixtetro.fragment

import account.Session
import adapters.AppActionAdapter
import adapters.HeaderPresenter
import adapters.ProfileAdapter
import adapters.ProfileOptionsHandler
import adapters.ProxyGroupAdapter
import adapters.VpnControlAdapter
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.ixtetro.R
import com.ixtetro.activity.ProfileOptionsActivity
import com.ixtetro.activity.ProxyGroupActivity
import com.ixtetro.activity.SettingActivity
import com.ixtetro.base.formatResString
import com.ixtetro.base.resString
import com.ixtetro.service.SurfboardVpn
import com.dortatia.surfboard.LoginActivity
import data.Profiles
import data.ConfigParser
import errors.ErrorMessages
import kotlinx.coroutines.launch
import config.RuleParser
import model.EmptyProfile
import model.Profile
import model.ProfileItem
import profile.ProfileDownloader
import profile.ProfileManager
import profile.ProfilePrefs
import speedometer.Delay
import speedometer.Key
import proxy.ProxyEvents
import core.Prefs
import storage.ProfileCache
import ui.Toasts
import vpn.VpnConfig
import vpn.VpnController
import vpn.VpnPermissionContract
import vpn.VpnStatus
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

class MainFragment : BrowseSupportFragment(), ProxyEvents.Listener {
    /**
     * Registered in onCreate and launched from the VPN toggle click. Its result goes to
     * vpnPermissionCallback. Because it is lateinit, any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vpnPermissionLauncher: ActivityResultLauncher<Unit>

    /**
     * Uses the GetContent contract. A non-null Uri is passed to ProfileManager.importProfile, and
     * a cancelled pick, which gives null, does nothing.
     */
    lateinit var profileFileLauncher: ActivityResultLauncher<*>

    /**
     * Built in onCreate. Its item presenter holds the profile-options launcher, so returning from
     * ProfileOptionsActivity redraws every profile card.
     */
    lateinit var profilesAdapter: ProfileAdapter

    var proxyMapLiveData: MutableLiveData<Map<String, String>>? = null

    /**
     * Created when the fragment is constructed, so the ProxyEvents callbacks always have an
     * adapter. It holds PLACEHOLDER until the selected profile supplies Key items.
     */
    val proxyGroupAdapter = ProxyGroupAdapter(ProxyGroupAdapter.ItemPresenter())

    /**
     * The selected profile is read again when the permission result arrives. Nothing starts if
     * permission is denied or no profile is selected.
     */
    val vpnPermissionCallback: (Boolean) -> Unit = { granted ->
        val profile = ProfileManager.selectedProfile.value
        if (granted && profile != null) {
            startVpnService(requireContext(), profile)
        }
    }

    /**
     * registerForActivityResult has to be called before the fragment reaches STARTED, so all
     * launchers are registered here rather than when they are first used.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        vpnPermissionLauncher = registerForActivityResult(VpnPermissionContract(), vpnPermissionCallback)
        profileFileLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) {
                ProfileManager.importProfile(requireContext(), uri)
            }
        }
        // The result value is ignored. Every profile card is redrawn, from index 0 to the size of
        // the list.
        val profileOptionsLauncher = registerForActivityResult(ProfileOptionsActivity.ProfileContract()) { _: Any? ->
            profilesAdapter.notifyArrayItemRangeChanged(0, profilesAdapter.unmodifiableList<Any>().size)
        }
        profilesAdapter = ProfileAdapter(ProfileAdapter.ItemPresenter(profileOptionsLauncher, ProfileOptionsHandler()))

        // Badge drawable
        badgeDrawable = requireContext().getDrawable(R.drawable.badge)

        // Brand color, also applied to the headers
        brandColor = Color.parseColor("#1E1F25")
        // With headers disabled, rows are shown without the side header panel.
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = true

        // The entrance transition is prepared only on a fresh creation, not when restoring from a
        // saved state. startEntranceTransition at the end of onViewCreated runs it.
        if (bundle == null) {
            prepareEntranceTransition()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ProxyEvents.listeners.remove(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Rows are added below in their on-screen order: VPN, proxy groups, profiles, app. Each
        // header id is a string resource id converted to Long.
        val rowPresenter: ListRowPresenter = MainRowPresenter()
        val rowsAdapter = ArrayObjectAdapter(rowPresenter)

        val vpnControlAdapter = VpnControlAdapter(VpnControlAdapter.ItemPresenter(viewLifecycleOwner))
            .apply { add(VpnControlAdapter.TOGGLE_ITEM) }
        rowsAdapter.add(
            ListRow(
                HeaderItem(R.string.row_vpn.toLong(), getString(R.string.row_vpn)),
                vpnControlAdapter))

        rowsAdapter.add(
            ListRow(
                HeaderItem(R.string.row_proxy_groups.toLong(), getString(R.string.row_proxy_groups)),
                proxyGroupAdapter))
        // The placeholder shows until selectedProfile emits. A null diff callback replaces the
        // items outright.
        proxyGroupAdapter.setItems(listOf(ProxyGroupAdapter.PLACEHOLDER), null)
        // Each emitted profile swaps in its group keys. ProxyNodeDiffCallback keeps a card whose
        // profile and group names match, and rebinds it only if the whole Key differs.
        ProfileManager.selectedProfile.observe(viewLifecycleOwner) { proxyGroupAdapter.setItems(ProxyGroupAdapter.keysOf(it), ProxyNodeDiffCallback()) }

        // A second observer redraws the card whose name equals the stored selected_profile_name,
        // so its selection marker follows the preference. If nothing matches, indexOfFirst gives
        // -1 and nothing is redrawn.
        ProfileManager.selectedProfile.observe(viewLifecycleOwner) { _ ->
            val items = profilesAdapter.unmodifiableList<Any>()
            val selectedProfileIndex = items.indexOfFirst {
                (it as ProfileItem).name() == ProfilePrefs.preferences.getString("selected_profile_name", null)
            }
            if (selectedProfileIndex != -1) {
                profilesAdapter.notifyArrayItemRangeChanged(selectedProfileIndex, 1)
            }
        }

        rowsAdapter.add(ListRow(HeaderItem(R.string.row_profiles.toLong(), getString(R.string.row_profiles)),
            profilesAdapter))
        profilesAdapter.setItems(listOf(ProfileAdapter.PLACEHOLDER), null)

        // Each emission replaces the list. ProfileDiffCallback matches entries by name and treats
        // an entry as unchanged only when both its modified time and its size are equal.
        ProfileManager.profiles.observe(viewLifecycleOwner) { list ->
            profilesAdapter.setItems(list, ProfileDiffCallback())
        }

        // The app row holds two plain strings, and ItemClickListener compares clicked items
        // against these exact strings.
        rowsAdapter.add(ListRow(HeaderItem(R.string.row_app.toLong(), getString(R.string.row_app)), AppActionAdapter(AppActionAdapter.ItemPresenter())
            .apply {
                add("setting")
                add("logout")
            }))

        // Header presenter selector
        setHeaderPresenterSelector(ItemPresenterSelector())

        // Rows adapter, wrapped with an invisible row presenter
        adapter = rowsAdapter

        // One listener handles clicks for every row.
        onItemViewClickedListener = ItemClickListener()

        // This registration is removed in onDestroyView(). The two proxy callbacks below run only
        // while it is in place.
        ProxyEvents.listeners.add(this)
        startEntranceTransition()
    }

    /**
     * The Delay value is not used here. Every position whose Key has the same profile name and
     * group name is notified, so its presenter binds that card again.
     */
    override fun onDelayTested(key: Key, delay: Delay) {
        proxyGroupAdapter.unmodifiableList<Any>().forEachIndexed { index, item ->
            val node = item as Key
            if (node.profileName == key.profileName && node.groupName == key.groupName) {
                proxyGroupAdapter.notifyArrayItemRangeChanged(index, 1)
            }
        }
    }

    /**
     * Matches the same way as onDelayTested, by profile name and group name, and sends one change
     * notification for each matching index.
     */
    override fun onProxyUpdated(proxyGroup: Key) {
        proxyGroupAdapter.unmodifiableList<Any>().forEachIndexed { index, item ->
            val node = item as Key
            if (node.profileName == proxyGroup.profileName && node.groupName == proxyGroup.groupName) {
                proxyGroupAdapter.notifyArrayItemRangeChanged(index, 1)
            }
        }
    }

    /**
     * Each branch that handles a click returns. A VPN toggle whose permission launch fails falls
     * through after showing a toast.
     */
    inner class ItemClickListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?,
        ) {
            if (itemViewHolder is ProfileAdapter.ViewHolder) {
                if (item is Profile) {
                    // The currently selected position is found by comparing each name with the
                    // stored preference. The clicked position is found by list equality.
                    val items = profilesAdapter.unmodifiableList<Any>()
                    val selectedProfileIndex = items.indexOfFirst {
                        (it as ProfileItem).name() == ProfilePrefs.preferences.getString("selected_profile_name", null)
                    }
                    val indexOfProfile = items.indexOf(item)

                    // select item
                    if (indexOfProfile != selectedProfileIndex) {
                        // The name is saved before the LiveData value is set. LiveData.setValue
                        // notifies active observers right away, and the observer set up in
                        // onViewCreated reads selected_profile_name, so it must already hold the
                        // new name.
                        ProfilePrefs.selectName(item.name)
                        ProfileManager.selectedProfile.value = item

                        itemViewHolder.binding.selectedIcon.visibility = View.VISIBLE
                    }

                    // Runs whether or not the selection changed, so the previously marked card is
                    // always rebound.
                    if (selectedProfileIndex != -1) {
                        profilesAdapter.notifyArrayItemRangeChanged(selectedProfileIndex, 1)
                    }
                    return
                }
                if (item is EmptyProfile) {
                    // An EmptyProfile card only shows the no_profile toast.
                    Toasts.show(R.string.no_profile)
                    return
                }
            } else {
                val view = itemViewHolder.view
                if (item is Key) {
                    val context = view.context
                    // The Key goes along as the "data" extra, so Key must be Serializable or
                    // Parcelable for putExtra to accept it.
                    val intent = Intent(context, ProxyGroupActivity::class.java).putExtra("data", item)
                    context.startActivity(intent)
                    return
                }
                if (item == VpnControlAdapter.TOGGLE_ITEM) {
                    // If the VPN is running, a click stops it. Otherwise the permission launcher
                    // runs, and on grant vpnPermissionCallback starts the service. If the launch
                    // throws ActivityNotFoundException, a vpn_unsupported toast is shown instead.
                    if (VpnStatus.running.value == true) {
                        VpnController.stop(view.context)
                        return
                    }
                    try {
                        vpnPermissionLauncher.launch(Unit)
                        return
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        Toasts.show(R.string.vpn_unsupported)
                    }
                } else if (item == "setting") {
                    val context = requireContext()
                    context.startActivity(Intent(context, SettingActivity::class.java))
                    return
                } else if (item == "logout") {
                    // An active VPN is stopped first. Profile clearing is launched in the
                    // fragment's lifecycleScope, the session is cleared, LoginActivity is started
                    // and the host activity is finished.
                    val state = VpnStatus.state.value
                    if (state != null && state.active) {
                        VpnController.stop(requireContext())
                    }

                    this@MainFragment.lifecycleScope.launch {
                        ProfileManager.clearProfiles()
                    }
                    Session.clear()

                    val intent = Intent(requireContext(), LoginActivity::class.java)
                    startActivity(intent)
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * A pair that includes anything other than ProfileItem, such as the placeholder, never
     * matches, so the placeholder is always replaced.
     */
    class ProfileDiffCallback : DiffCallback<Any>() {
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is ProfileItem && newItem is ProfileItem) {
                oldItem.modifiedTime() == newItem.modifiedTime() && oldItem.size() == newItem.size()
            } else {
                false
            }
        }

        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is ProfileItem && newItem is ProfileItem) {
                oldItem.name() == newItem.name()
            } else {
                false
            }
        }
    }

    class ProxyNodeDiffCallback : DiffCallback<Any>() {
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            // Content equality relies on Key's own equals.
            return if (oldItem is Key && newItem is Key) {
                oldItem == newItem
            } else {
                false
            }
        }

        /**
         * Identity is the profile name plus the group name; areContentsTheSame compares the whole Key.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is Key && newItem is Key) {
                oldItem.profileName == newItem.profileName && oldItem.groupName == newItem.groupName
            } else {
                false
            }
        }
    }

    /**
     * The large zoom factor enlarges the focused card. The false argument turns off the focus
     * dimmer for unfocused rows.
     */
    class MainRowPresenter : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_LARGE, false)

    class ItemPresenterSelector : PresenterSelector() {
        @JvmField
        val presenter = HeaderPresenter()

        /**
         * Only ListRow header rows are supported, and they all share one HeaderPresenter. Any
         * other item throws.
         */
        override fun getPresenter(item: Any?): Presenter {
            if (item !is ListRow) {
                throw IllegalStateException(
                    "unsupported item: $item"
                )
            }

            return presenter
        }
    }

    companion object {
        fun showErrorDialog(
            fragment: MainFragment,
            error: Throwable,
            defaultErrorText: String,
        ) {
            // Returns without a dialog when the fragment has no context, because requireContext
            // below would throw.
            if (fragment.context == null) {
                return
            }

            // text keeps the outer error's message even after t is unwrapped to its cause. For an
            // ExecutionException wrapping a VolleyError, the message comes from the
            // ExecutionException.
            var text: String? = error.message
            var t: Throwable = error
            // Unwrapping lets the Volley and timeout checks below see the real error type.
            if (t is ExecutionException && t.cause is VolleyError) {
                t = t.cause as VolleyError
            }

            // A DownloadException gets error_download only when it has no message of its own.
            if (t is ProfileDownloader.DownloadException && text == null) {
                text = resString(R.string.error_download)
            }
            // Timeouts and TimeoutErrors keep their own message and fall back to
            // R.string.error_timeout only when it is null. VolleyErrors get the status code
            // prepended. For example, a 404 gives formatResString(R.string.error_http, 404, text),
            // with null when there is no network response.
            if (t !is TimeoutException && t !is TimeoutError) {
                if (t is ServerError) {
                    text = formatResString(R.string.error_http,
                                           t.networkResponse?.statusCode,
                                           text)
                } else if (t is VolleyError) {
                    text = formatResString(R.string.error_http,
                                           t.networkResponse?.statusCode,
                                           text)
                }
            } else if (text == null) {
                text = resString(R.string.error_timeout)
            }

            // defaultErrorText is used only when every branch above leaves text null. For example,
            // a plain exception that carries a message keeps that message.
            val message = text ?: defaultErrorText

            val builder = AlertDialog.Builder(fragment.requireContext())
            builder.setTitle(R.string.error_title)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.ok, null)
            builder.show()
        }

        fun startVpnService(context: Context, selectedProfile: Profile) {
            val sslCertificatesArray: HashMap<String, String>
            try {
                // If parsing throws, a toast describes the error and nothing is started.
                sslCertificatesArray = ConfigParser.parse(selectedProfile)
            } catch (e: Exception) {
                Toasts.showText(ErrorMessages.describe(e))
                return
            }

            val httpServerAddresses = if (Prefs.getBoolean(R.string.http_server_enabled, false)) {
                val listenAddressKey = resString(R.string.http_server_listen_address)
                val listenAddressValues = Prefs.listenAddressValues
                val httpServerListenAddress =
                    if (Prefs.prefs().getString(listenAddressKey, listenAddressValues[0]) == listenAddressValues[0]) {
                        "0.0.0.0"
                    } else {
                        "127.0.0.1"
                    }
                // A stored port that is not numeric makes parseInt throw NumberFormatException,
                // which is not caught in this method.
                val port =
                    Integer.parseInt(Prefs.prefs().getString(resString(R.string.http_server_port), "1234")!!)
                val portV6Value =
                    Integer.parseInt(Prefs.prefs().getString(resString(R.string.http_server_port_v6), "1235")!!)
                listOf(InetSocketAddress(httpServerListenAddress, port),
                       InetSocketAddress(httpServerListenAddress, portV6Value))
            } else {
                null
            }

            // Each stored rule is parsed into a pair. A rule that throws is skipped. LinkedHashMap
            // keeps insertion order, and a repeated first value keeps the later second value.
            val emojiFlags = LinkedHashMap<String, String>().apply {
                for (node in Profiles.instance.ruleDao().getAll()) {
                    try {
                        val flag = RuleParser.parse(node.name, node.value)
                        put(flag.first, flag.second)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // White-list mode counts only while the bypass list is enabled, which defaults to
            // true. With bypass on and white-list mode on, "white_list" is read. With bypass off,
            // the result is false and an empty set.
            val usingWhiteList = if (Prefs.prefs().getBoolean("bypass_list_enabled", true)) {
                Prefs.prefs().getBoolean("using_white_list_mode", false)
            } else {
                false
            }
            val proxyFilteringList: Set<String> = if (Prefs.prefs().getBoolean("bypass_list_enabled", true)) {
                // The set from SharedPreferences is copied into a new HashSet, so the config does
                // not hold the set instance that SharedPreferences returned.
                HashSet(Prefs.prefs()
                            .getStringSet(if (usingWhiteList) "white_list" else "black_list",
                                          HashSet())!!)
            } else {
                emptySet()
            }

            // Only the second network-mode entry turns that flag on. The default, the first entry,
            // leaves it false. A blank string for key R.string.override_value becomes null. On API
            // 25 and below, the R.string.night_portrait option is always false.
            val vpnConfig = VpnConfig(
                Prefs.vpnMode.value!!,
                sslCertificatesArray,
                usingWhiteList,
                proxyFilteringList,
                Prefs.getBoolean(R.string.option_enabled, false),
                Prefs.getBoolean(R.string.default_on_option, true),
                Prefs.allowSendPanelTraffic.value,
                Prefs.getBoolean(R.string.extra_option, false),
                Prefs.isFeatureEnabled(),
                Prefs.getBoolean(R.string.bottom_portrait, true),
                httpServerAddresses,
                Prefs.prefs().getString(resString(R.string.override_value), null)?.takeIf { it.isNotBlank() },
                Prefs.getBoolean(R.string.secondary_option, true),
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) false else Prefs.getBoolean(R.string.night_portrait, false),
                Prefs.prefs().getString(resString(R.string.network_mode), Prefs.networkModeValues[0]) == Prefs.networkModeValues[1],
                Prefs.getBoolean(R.string.ecn, false),
                Prefs.prefs().getInt(resString(R.string.prev), 32000),
                emojiFlags,
            )

            val intent = Intent(context, SurfboardVpn::class.java)

            val file = VpnController.profileFile()

            // The stream is opened on the calling thread, so a failure to open the file throws
            // here, before the service is started. The "saveProfile" thread writes the profile and
            // closes the stream through use. That thread is not joined, so startService below can
            // run before the write finishes.
            val fileOutputStream = FileOutputStream(file)
            ProfileCache.current = selectedProfile

            Thread(Runnable {
                fileOutputStream.use { selectedProfile.writeTo(it) }
            }, "saveProfile").start()

            // The service receives the "start" flag and the built VpnConfig. Any exception from
            // startService becomes a toast instead of propagating.
            intent.putExtra("start", true)
            intent.putExtra("vpn_config", vpnConfig)
            try {
                context.startService(intent)
            } catch (e: Exception) {
                Toasts.showText(ErrorMessages.describe(e))
            }
        }
    }
}
