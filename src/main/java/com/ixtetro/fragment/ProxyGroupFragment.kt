/*
 * Shows the proxies of one proxy group as a four-column leanback grid and lets the user pick one.
 * The activity intent supplies a Key naming the profile, group and selected proxy; onAttach
 * resolves it before onCreate builds the adapter from it. A click stores the new proxy name in
 * that Key, saves the choice and restarts a running VPN. Profile changes, VPN state changes and
 * Speedometer delay updates all redraw grid cells while the view exists.
 */
package com.ixtetro.fragment

import adapter.ProxyAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.IntentCompat
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SearchOrbView
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.MediatorLiveData
import com.ixtetro.R
import com.ixtetro.service.SurfboardVpn
import java.util.UUID
import logging.Logger
import profile.ProfileManager
import model.Profile
import profile.ProxyGroup
import data.ConfigParser
import speedometer.Delay
import speedometer.Key
import speedometer.SpeedTestResult
import speedometer.Speedometer
import ui.Toasts
import vpn.VpnLauncher
import vpn.VpnStatus

class ProxyGroupFragment : VerticalGridSupportFragment(), OnItemViewClickedListener, Speedometer.Listener {
    /**
     * Holds the current selection: the adapter reads its proxyName to mark the selected cell, and
     * clicks overwrite it.
     */
    private lateinit var data: Key
    private lateinit var profile: Profile
    private lateinit var proxyGroup: ProxyGroup
    private lateinit var proxyAdapter: ProxyAdapter
    /**
     * Random per fragment instance, so onTestCompleted only reacts to results tagged with this
     * value.
     */
    private val instanceId: String = UUID.randomUUID().toString()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireNotNull throws if the intent has no "data" extra, and the two lines below throw
        // if the profile or group is missing.
        data = requireNotNull(IntentCompat.getParcelableExtra(requireActivity().intent, "data", Key::class.java))
        profile = ProfileManager.get(data.profileName) as Profile
        proxyGroup = profile.proxyGroups[data.groupName]!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = data.groupName

        gridPresenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_LARGE, false).apply {
            numberOfColumns = 4
        }

        // The adapter asks for the currently selected proxy name
        proxyAdapter = ProxyAdapter(ProxyAdapter.Config(profile, proxyGroup) { data.proxyName })
        adapter = proxyAdapter
        onItemViewClickedListener = this

        // One Key per proxy name, in proxyNames order, all sharing this profile and group.
        proxyAdapter.addAll(0, proxyGroup.proxyNames().map { Key(profile.name, proxyGroup.name, it) })

        // Prepared only on first creation; startEntranceTransition in onViewCreated completes it.
        if (savedInstanceState == null) {
            prepareEntranceTransition()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the add in onViewCreated so Speedometer stops calling back into this
        // fragment.
        Speedometer.listeners.remove(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (titleViewAdapter?.searchAffordanceView as SearchOrbView).setOrbIcon(requireContext().getDrawable(R.drawable.ic_desktop_windows_white_24dp)!!)

        // Refresh the items whenever the profiles or the VPN state change
        val refresh = MediatorLiveData<Unit>()
        refresh.addSource(ProfileManager.profiles) { refresh.value = Unit }
        refresh.addSource(VpnStatus.state) { refresh.value = Unit }
        // Tied to the view lifecycle, so updates stop once the view is destroyed; each update
        // redraws every cell.
        refresh.observe(viewLifecycleOwner) {
            proxyAdapter.notifyItemRangeChanged(0, proxyAdapter.size())
        }

        Speedometer.listeners.add(this)
        startEntranceTransition()
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        item as Key
        Logger.log("proxy group ${proxyGroup.name} item ${item.proxyName} clicked")

        // Only Selectable groups accept a manual choice; other groups just show a toast.
        if (proxyGroup !is ProxyGroup.Selectable) {
            Toasts.show(R.string.build_cannot_switch_selected_outbound)
            return
        }

        val items = proxyAdapter.unmodifiableList<Key>()
        // Despite the names, oldIndex is the clicked item and newIndex the currently selected one.
        val oldIndex = items.indexOf(item)
        val newIndex = items.indexOfFirst { it.proxyName == data.proxyName }

        // Clicking the proxy that is already selected changes nothing.
        if (oldIndex == newIndex) {
            return
        }
        // Both cells are redrawn so the selection mark moves; -1 means the proxy is not in the
        // list and is skipped.
        if (oldIndex != -1) {
            proxyAdapter.notifyItemRangeChanged(oldIndex, 1)
        }
        if (newIndex != -1) {
            proxyAdapter.notifyItemRangeChanged(newIndex, 1)
        }

        data.proxyName = item.proxyName
        ConfigParser.selectProxy(profile.name, proxyGroup.name, item.proxyName)
        // Only restarts the VPN when it is running, so the new proxy takes effect at once;
        // otherwise the saved choice applies on the next start.
        if (VpnStatus.running.value == true) {
            VpnLauncher.start(
                requireContext(),
                SurfboardVpn::class.java,
                profile.name,
                proxyGroup.name,
                item.proxyName,
                true
            )
        }
    }

    override fun onDelayUpdated(key: Key, delay: Delay) {
        // Compares every item with ==, so each matching cell is redrawn.
        proxyAdapter.unmodifiableList<Key>().forEachIndexed { index, it ->
            if (it == key) {
                proxyAdapter.notifyItemRangeChanged(index, 1)
            }
        }
    }

    override fun onTestCompleted(result: SpeedTestResult) {
        if (result.tag == instanceId) {
            Toasts.show(R.string.info_test_completed)
        }
    }

}
