package com.ixtetro.fragment

import account.Session
import adapters.AppActionAdapter
import adapters.HeaderPresenter
import adapters.ProfileAdapter
import adapters.ProfileOptionsHandler
import adapters.ProxyGroupAdapter
import adapters.VpnControlAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.leanback.widget.B_2
import androidx.leanback.widget.H_2
import androidx.leanback.widget.I_2
import androidx.leanback.widget.P_2
import androidx.leanback.widget.`TitleView$a`
import androidx.leanback.widget.U_2
import androidx.leanback.widget.V_2
import androidx.leanback.widget.Y_2
import androidx.leanback.widget.a_2
import androidx.leanback.widget.b0_2
import androidx.leanback.widget.z_2
import androidx.activity.result.contract.ActivityResultContracts
import androidx.leanback.widget.DiffCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.ixtetro.activity.ProfileOptionsActivity
import com.ixtetro.activity.ProxyGroupActivity
import com.ixtetro.activity.SettingActivity
import com.ixtetro.base.formatResString
import com.ixtetro.base.resString
import com.ixtetro.service.SurfboardVpn
import com.dortatia.surfboard.LoginActivity
import data.Profiles as AppDatabase
import data.ConfigParser
import errors.ErrorMessages
import g0.k_2
import kotlinx.coroutines.launch
import config.RuleParser as EmojiFlagParser
import model.EmptyProfile
import model.Profile
import model.ProfileItem
import profile.ProfileDownloader
import profile.ProfileManager
import profile.ProfilePrefs
import speedometer.Delay as DelayResult
import proxy.ProxyEvents
import speedometer.Key as ProxyGroup
import speedometer.Key as ProxySelection
import core.Prefs as Settings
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

class MainFragment : androidx.leanback.app.f_2(), ProxyEvents.Listener {
    lateinit var vpnPermissionLauncher: k_2<Unit>

    lateinit var profileFileLauncher: k_2<*>

    lateinit var profilesAdapter: ProfileAdapter

    var proxyMapLiveData: MutableLiveData<Map<String, String>>? = null

    val proxyGroupAdapter = ProxyGroupAdapter(ProxyGroupAdapter.ItemPresenter())

    /**
     * The selected profile is read again when the permission result arrives. Nothing starts if
     * permission is denied or the selection is not a Profile.
     */
    val vpnPermissionCallback: (Boolean) -> Unit = { granted ->
        val profile = ProfileManager.selectedProfile.value
        if (granted && profile != null) {
            startVpnService(Z(), profile)
        }
    }

    override fun I(bundle: Bundle?) {
        super.I(bundle)
        vpnPermissionLauncher = W(vpnPermissionCallback, VpnPermissionContract())
        profileFileLauncher = W({ uri: Uri? ->
            if (uri != null) {
                ProfileManager.importProfile(Z(), uri)
            }
        }, ActivityResultContracts.GetContent())
        // After the options screen returns, every profile row is re-bound.
        val profileOptionsLauncher = W({ _: Any? ->
            profilesAdapter.c(0, profilesAdapter.h().size)
        }, ProfileOptionsActivity.ProfileContract())
        profilesAdapter = ProfileAdapter(ProfileAdapter.ItemPresenter(profileOptionsLauncher, ProfileOptionsHandler()))

        // Badge drawable
        val drawable = Z().getDrawable(2131230919)
        if (J0 != drawable) {
            J0 = drawable
            val titleViewAdapter = L0
            if (titleViewAdapter != null) {
                (titleViewAdapter as `TitleView$a`).`this$0`.setBadgeDrawable(drawable)
            }
        }

        // Brand color, also applied to the headers
        val color = Color.parseColor("#1E1F25")
        r1 = color
        s1 = true
        val headersFragment = l1
        if (headersFragment != null) {
            headersFragment.T0 = color
            headersFragment.U0 = true
            val headersView = headersFragment.I0
            if (headersView != null) {
                headersView.setBackgroundColor(color)
                headersFragment.o0(headersFragment.T0)
            }
        }
        y0(2)
        v1 = true

        // This runs only on first creation, not when the fragment is restored from saved state.
        if (bundle == null) {
            b1.c(X0)
        }
    }

    override fun L() {
        super.L()
        ProxyEvents.listeners.remove(this)
    }

    override fun T(view: View, bundle: Bundle?) {
        super.T(view, bundle)
        val rowPresenter: I_2 = MainRowPresenter()
        rowPresenter.N = 1
        rowPresenter.P = true
        rowPresenter.Q = -1
        rowPresenter.R = true
        rowPresenter.S = true
        rowPresenter.T = HashMap()
        rowPresenter.O = 3
        rowPresenter.P = false
        val rowsAdapter = a_2(rowPresenter)

        val placeholderHeaderAdapter = VpnControlAdapter(VpnControlAdapter.ItemPresenter(A()))
            .apply { f(VpnControlAdapter.TOGGLE_ITEM) }
        // Row order is VPN control, proxy groups, profiles, then app actions. Each row's header id
        // is the same as its title string id.
        rowsAdapter.f(
            H_2(
                z_2(x(2131886774), 2131886774L),
                placeholderHeaderAdapter))

        rowsAdapter.f(
            H_2(
                z_2(x(2131886776), 2131886776L),
                proxyGroupAdapter))
        // A placeholder entry fills the row until real data replaces it.
        proxyGroupAdapter.g(listOf(ProxyGroupAdapter.PLACEHOLDER), null)
        ProfileManager.selectedProfile.observe(A()) { proxyGroupAdapter.g(ProxyGroupAdapter.keysOf(it), ProxyNodeDiffCallback()) }

        // Only the row whose name matches the stored selection is re-bound. If nothing matches
        // (-1), no row is touched.
        ProfileManager.selectedProfile.observe(A()) { _ ->
            val items = profilesAdapter.h()
            val selectedProfileIndex = items.indexOfFirst {
                (it as ProfileItem).name() == ProfilePrefs.preferences.getString("selected_profile_name", null)
            }
            if (selectedProfileIndex != -1) {
                profilesAdapter.c(selectedProfileIndex, 1)
            }
        }

        rowsAdapter.f(H_2(z_2(x(2131886775), 2131886775L),
            profilesAdapter))
        profilesAdapter.g(listOf(ProfileAdapter.PLACEHOLDER), null)

        // ProfileDiffCallback lets updates re-bind only the profiles that changed, instead of
        // replacing the whole row.
        ProfileManager.profiles.observe(A()) { list ->
            profilesAdapter.g(list, ProfileDiffCallback())
        }

        rowsAdapter.f(H_2(z_2(x(2131886778), 2131886778L), AppActionAdapter(AppActionAdapter.ItemPresenter())
            .apply {
                f("setting")
                f("logout")
            }))

        // Header presenter selector
        val headerPresenterSelector = ItemPresenterSelector()
        H1 = headerPresenterSelector
        val headersFragment = l1
        if (headersFragment != null && headersFragment.J0 != headerPresenterSelector) {
            headersFragment.J0 = headerPresenterSelector
            headersFragment.n0()
        }

        // Rows adapter, wrapped with an invisible row presenter
        o1 = rowsAdapter
        val presenterSelector: V_2 = rowsAdapter.b
            ?: throw IllegalArgumentException("Adapter.getPresenterSelector() is null")
        // The adapter is wrapped only when its selector changes. The invisible row presenter is
        // appended after the existing presenters, so their indices stay unchanged.
        if (presenterSelector != p1) {
            p1 = presenterSelector
            val presenters = presenterSelector.b()
            val invisibleRowPresenter = B_2()
            invisibleRowPresenter.K = null
            val allPresenters = arrayOfNulls<U_2>(presenters.size + 1)
            System.arraycopy(presenters, 0, allPresenters, 0, presenters.size)
            allPresenters[presenters.size] = invisibleRowPresenter
            o1.d(androidx.leanback.app.g_2(presenterSelector, invisibleRowPresenter, allPresenters))
        }
        if (q0 != null) {
            F0()
            val headers = l1
            val adapter = o1
            if (headers.H0 != adapter) {
                headers.H0 = adapter
                headers.n0()
            }
        }

        // Item click listener
        val itemClickListener = ItemClickListener()
        // The click listener must be set before the rows' views exist; otherwise an
        // IllegalStateException is thrown.
        C1_3 = itemClickListener
        val mainFragmentRowsAdapter = m1
        if (mainFragmentRowsAdapter != null) {
            val rowsFragment = (mainFragmentRowsAdapter as androidx.leanback.app.m_2.c_2).a
            rowsFragment.Z0 = itemClickListener
            if (rowsFragment.U0) {
                throw IllegalStateException("Item clicked listener must be set before views are created")
            }
        }

        // This registration is removed in L(). The two proxy callbacks below run only while it is
        // in place.
        ProxyEvents.listeners.add(this)
        b1.c(Y0)
    }

    override fun onDelayTested(key: ProxyGroup, delay: DelayResult) {
        proxyGroupAdapter.h().forEachIndexed { index, item ->
            val node = item as ProxyGroup
            // Entries are matched by profile and group name, not by equality, so an entry still
            // refreshes after its contents change.
            if (node.profileName == key.profileName && node.groupName == key.groupName) {
                proxyGroupAdapter.c(index, 1)
            }
        }
    }

    override fun onProxyUpdated(proxyGroup: ProxySelection) {
        proxyGroupAdapter.h().forEachIndexed { index, item ->
            val node = item as ProxyGroup
            if (node.profileName == proxyGroup.profileName && node.groupName == proxyGroup.groupName) {
                proxyGroupAdapter.c(index, 1)
            }
        }
    }

    inner class ItemClickListener : P_2 {
        override fun k(
            itemViewHolder: U_2.a_2,
            item: Any,
            rowViewHolder: b0_2.b_2,
            row: Y_2,
        ) {
            if (itemViewHolder is ProfileAdapter.ViewHolder) {
                if (item is Profile) {
                    val items = profilesAdapter.h()
                    val selectedProfileIndex = items.indexOfFirst {
                        (it as ProfileItem).name() == ProfilePrefs.preferences.getString("selected_profile_name", null)
                    }
                    val indexOfProfile = items.indexOf(item)

                    // select item
                    if (indexOfProfile != selectedProfileIndex) {
                        ProfilePrefs.selectName(item.name)
                        ProfileManager.selectedProfile.value = item

                        itemViewHolder.binding.selectedIcon.visibility = View.VISIBLE
                    }

                    // The previously selected row is re-bound so that its check mark can clear.
                    if (selectedProfileIndex != -1) {
                        profilesAdapter.c(selectedProfileIndex, 1)
                    }
                    return
                }
                // An EmptyProfile cannot be selected; clicking it only shows a toast.
                if (item is EmptyProfile) {
                    Toasts.show(2131886297)
                    return
                }
            } else {
                val view = itemViewHolder.K
                if (item is ProxyGroup) {
                    val context = view.context
                    val intent = Intent(context, ProxyGroupActivity::class.java).putExtra("data", item)
                    context.startActivity(intent)
                    return
                }
                if (item == VpnControlAdapter.TOGGLE_ITEM) {
                    // While the VPN is running, the toggle stops it. Otherwise it asks for VPN
                    // permission, and vpnPermissionCallback starts the VPN once permission is
                    // granted.
                    if (VpnStatus.running.value == true) {
                        VpnController.stop(view.context)
                        return
                    }
                    try {
                        vpnPermissionLauncher.a(Unit)
                        return
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        Toasts.show(2131886813)
                    }
                } else if (item == "setting") {
                    val context = Z()
                    context.startActivity(Intent(context, SettingActivity::class.java))
                    return
                } else if (item == "logout") {
                    // An active VPN is stopped before the session is cleared and the login screen
                    // replaces this activity.
                    val state = VpnStatus.state.value
                    if (state != null && state.active) {
                        VpnController.stop(Z())
                    }

                    this@MainFragment.lifecycleScope.launch {
                        ProfileManager.clearProfiles()
                    }
                    Session.clear()

                    val intent = Intent(Z(), LoginActivity::class.java)
                    f0(intent)
                    X().finish()
                }
            }
        }
    }

    class ProfileDiffCallback : DiffCallback<Any>() {
        /**
         * Two entries count as the same profile when their names match. They count as unchanged
         * while modifiedTime and size both match.
         */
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
            return if (oldItem is ProxyGroup && newItem is ProxyGroup) {
                oldItem == newItem
            } else {
                false
            }
        }

        /**
         * Identity is the profile name plus the group name; areContentsTheSame compares the whole ProxyGroup.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is ProxyGroup && newItem is ProxyGroup) {
                oldItem.profileName == newItem.profileName && oldItem.groupName == newItem.groupName
            } else {
                false
            }
        }
    }

    class MainRowPresenter : I_2()

    class ItemPresenterSelector : V_2() {
        @JvmField
        val presenter = HeaderPresenter()

        /**
         * Only H_2 header rows are supported, and they all share one HeaderPresenter. Any other
         * item throws.
         */
        override fun a(p0: Any?): U_2 {
            if (p0 !is H_2) {
                throw IllegalStateException(
                    "unsupported item: $p0"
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
            if (fragment.r() == null) {
                return
            }

            // The message is taken from the outer error before unwrapping, so an
            // ExecutionException wrapping a VolleyError keeps its own message text.
            var text: String? = error.message
            var t: Throwable = error
            if (t is ExecutionException && t.cause is VolleyError) {
                t = t.cause as VolleyError
            }

            if (t is ProfileDownloader.DownloadException && text == null) {
                text = resString(2131886484)
            }
            // Timeouts and TimeoutErrors keep their own message and fall back to 2131886472 only when it
            // is null. VolleyErrors get the status code prepended. For example, a 404 gives
            // formatResString(2131886281, 404, text), with null when there is no network response.
            if (t !is TimeoutException && t !is TimeoutError) {
                if (t is ServerError) {
                    text = formatResString(2131886281,
                                           t.networkResponse?.statusCode,
                                           text)
                } else if (t is VolleyError) {
                    text = formatResString(2131886281,
                                           t.networkResponse?.statusCode,
                                           text)
                }
            } else if (text == null) {
                text = resString(2131886472)
            }

            // defaultErrorText is used only when every branch above left text null, for example a
            // plain exception with no message.
            val message = text ?: defaultErrorText

            val builder = androidx.appcompat.app.d_2.a_2(fragment.Z())
            val params = builder.a
            params.e = params.a.getText(2131886285)
            params.g = message
            builder.b(2131886282, null)
            builder.c()
        }

        fun startVpnService(context: Context, selectedProfile: Profile) {
            val sslCertificatesArray: HashMap<String, String>
            // If the certificates cannot be collected, the error is shown as a toast and the VPN
            // is not started.
            try {
                sslCertificatesArray = ConfigParser.parse(selectedProfile)
            } catch (e: Exception) {
                Toasts.showText(ErrorMessages.describe(e))
                return
            }

            val httpServerAddresses = if (Settings.getBoolean(2131886689, false)) {
                val listenAddressKey = resString(2131886690)
                val listenAddressValues = Settings.listenAddressValues
                // The first listen-address entry (also the default) binds all interfaces; any
                // other stored value binds loopback only.
                val httpServerListenAddress =
                    if (Settings.prefs().getString(listenAddressKey, listenAddressValues[0]) == listenAddressValues[0]) {
                        "0.0.0.0"
                    } else {
                        "127.0.0.1"
                    }
                // Stored ports default to 1234 and 1235. A stored value that is not a number makes
                // parseInt throw NumberFormatException.
                val port =
                    Integer.parseInt(Settings.prefs().getString(resString(2131886687), "1234")!!)
                val portV6Value =
                    Integer.parseInt(Settings.prefs().getString(resString(2131886694), "1235")!!)
                // Both sockets use the same host; only the port differs.
                listOf(InetSocketAddress(httpServerListenAddress, port),
                       InetSocketAddress(httpServerListenAddress, portV6Value))
            } else {
                null
            }

            // A LinkedHashMap keeps database order. A repeated key overwrites the value but keeps
            // its first position. Rows that fail to parse are skipped rather than aborting the
            // start.
            val emojiFlags = LinkedHashMap<String, String>().apply {
                for (node in AppDatabase.instance.ruleDao().getAll()) {
                    try {
                        val flag = EmojiFlagParser.parse(node.name, node.value)
                        put(flag.first, flag.second)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // With the bypass list switched off, the white-list flag is forced to false and the
            // filter list is empty, whatever else is stored.
            val usingWhiteList = if (Settings.prefs().getBoolean("bypass_list_enabled", true)) {
                Settings.prefs().getBoolean("using_white_list_mode", false)
            } else {
                false
            }
            val proxyFilteringList: Set<String> = if (Settings.prefs().getBoolean("bypass_list_enabled", true)) {
                // This is copied into a new HashSet, so VpnConfig does not hold the instance owned
                // by the preferences.
                HashSet(Settings.prefs()
                            .getStringSet(if (usingWhiteList) "white_list" else "black_list",
                                          HashSet())!!)
            } else {
                emptySet()
            }

            // Only the second network-mode entry turns that flag on. The default, the first entry,
            // leaves it false. A blank string for key 2131886685 becomes null. On API 25 and
            // below, the 2131886709 option is always false.
            val vpnConfig = VpnConfig(
                Settings.vpnMode.value!!,
                sslCertificatesArray,
                usingWhiteList,
                proxyFilteringList,
                Settings.getBoolean(2131886589, false),
                Settings.getBoolean(2131886602, true),
                Settings.allowSendPanelTraffic.value,
                Settings.getBoolean(2131886608, false),
                Settings.isFeatureEnabled(),
                Settings.getBoolean(2131886639, true),
                httpServerAddresses,
                Settings.prefs().getString(resString(2131886685), null)?.takeIf { it.isNotBlank() },
                Settings.getBoolean(2131886586, true),
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) false else Settings.getBoolean(2131886709, false),
                Settings.prefs().getString(resString(2131886724), Settings.networkModeValues[0]) == Settings.networkModeValues[1],
                Settings.getBoolean(2131886719, false),
                Settings.prefs().getInt(resString(2131886670), 32000),
                emojiFlags,
            )

            val intent = Intent(context, SurfboardVpn::class.java)

            val file = VpnController.profileFile()

            val fileOutputStream = FileOutputStream(file)
            // ProfileCache.current is set before the background write starts, so the in-memory
            // profile is available while the file is still being written.
            ProfileCache.current = selectedProfile

            // The profile file is opened (and emptied) on the calling thread, so a failure to open
            // it throws here before the service is started. The write itself runs on the
            // "saveProfile" thread, and use closes the stream once it finishes.
            Thread(Runnable {
                fileOutputStream.use { selectedProfile.writeTo(it) }
            }, "saveProfile").start()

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
