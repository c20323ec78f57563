/*
 * Drives screens reached from the main browse fragment through Robolectric. It checks settings
 * changes reaching the next VpnConfig, logout, both login buttons and the in-app WebView.
 * mainClicking opens MainActivity and fires the fragment's item click listener directly with a
 * string item. config starts the VPN for a throwaway profile and reads back the VpnConfig that the
 * started-service intent carries.
 */
package com.ixtetro.activity

import account.Session
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.CheckBox
import android.widget.Spinner
import androidx.leanback.widget.Presenter
import com.dortatia.surfboard.LoginActivity
import com.ixtetro.R
import com.ixtetro.fragment.MainFragment
import com.ixtetro.service.SurfboardVpn
import model.Profile
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import profile.ProfileManager
import vpn.*
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The looper is idled before the fragment lookup so that MainFragment has been attached. The
     * holder is a bare view, because only the item string picks the action.
     */
    private fun mainClicking(item: String) = buildActivity(MainActivity::class.java).setup().get().also {
        idle()
        val main = it.supportFragmentManager.fragments.filterIsInstance<MainFragment>()[0]
        main.onItemViewClickedListener.onItemClicked(Presenter.ViewHolder(View(it)), item, null, null)
    }

    /**
     * Each call queues one service intent and consumes the next one, so calls made in order read
     * configs in order.
     */
    private fun config(): VpnConfig {
        MainFragment.startVpnService(getApplication(), Profile("p", "", 0))
        return shadowOf(getApplication()).nextStartedService.getSerializableExtra("vpn_config") as VpnConfig
    }

    @Test
    fun settingsChangesReachNextVpnConfig() {
        val intent = shadowOf(mainClicking("setting")).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        val before = config()
        val screen = buildActivity(SettingActivity::class.java, intent).setup().get()
        // The settings list is taken as the first child of the first child of the content view,
        // the nesting this layout has.
        val list = (screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        val views = (0 until list.childCount).map(list::getChildAt)
        // Every checkbox is clicked once, so each boolean it controls should be inverted in the
        // next config.
        views.filterIsInstance<CheckBox>().forEach { it.performClick() }
        views.filterIsInstance<Spinner>()[0].setSelection(1)
        idle()
        val after = config()
        for (f in listOf(VpnConfig::ecn, VpnConfig::optionEnabled, VpnConfig::featureEnabled))
            assertEquals(f.name, !f(before), f(after))
        // Before the clicks no HTTP server addresses are set. Afterward, spinner position 1 should
        // give GLOBAL mode and two server addresses.
        assertEquals(listOf(null, VpnSettings.GLOBAL, 2), listOf(before.httpServerAddresses, after.vpnMode, after.httpServerAddresses?.size))
    }

    @Test
    fun logoutStopsVpnClearsDataOpensLogin() {
        ProfileManager.save("p", "")
        Session.signIn("u", "x")
        // The session, the stored profile and the active state are seeded so that logout has a VPN
        // to stop and data to clear.
        VpnStatus.state.value = VpnState(true)
        val main = mainClicking("logout")
        assertEquals(SurfboardVpn::class.java.name, shadowOf(getApplication()).nextStoppedService.component!!.className)
        assertEquals(emptyList<Profile>(), ProfileManager.profiles.value)
        assertNull(Session.account)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun bothLoginButtonsSignInAndOpenMainWithSync() {
        for ((button, method) in listOf(R.id.login_primary to "code", R.id.login_secondary to "account")) {
            // The session is cleared on every pass so each button signs in from a signed-out
            // state; the account name is expected to be the method plus "-user".
            Session.clear()
            val login = buildActivity(LoginActivity::class.java).setup().get()
            login.findViewById<View>(button)!!.performClick()
            idle()
            assertEquals("$method-user", Session.account)
            val next = shadowOf(login).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertTrue(next.getBooleanExtra("trigger_sync", false) && login.isFinishing)
        }
    }

    @Test
    fun webViewShowsUrlAndHandsOtherLinksOut() {
        // Without a "url" extra, setup must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { buildActivity(WebViewActivity::class.java).setup() }
        val url = "https://example.org/"
        val activity = buildActivity(WebViewActivity::class.java, Intent().putExtra("url", url)).setup().get()
        val b = activity.binding
        val w = b.webView
        val c = shadowOf(w).webViewClient
        assertEquals(url, shadowOf(w).lastLoadedUrl)
        // Page start and finish are driven by hand through the shadow's client; after finish the
        // loading view is expected to be gone.
        c.onPageStarted(w, url, null)
        c.onPageFinished(w, url)
        assertEquals(listOf(url, View.GONE), listOf(b.urlLabel.text.toString(), b.loading.visibility))
        // Every method of this dynamic proxy returns the parsed Uri, so only getUrl gives a
        // meaningful answer.
        fun go(u: String) = c.shouldOverrideUrlLoading(w, Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(u) } as WebResourceRequest)
        // The page's own URL stays in the WebView (false); another host is overridden (true) and
        // opened with ACTION_VIEW.
        assertFalse(go(url))
        assertTrue(go("https://other.example/"))
        val v = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "https://other.example/"), listOf(v.action, v.dataString))
    }
}
