/*
 * Tests the VPN service from both ends: the main screen's toggle, the system's always-on start,
 * and the core's callbacks into the service. setUp stores preferences, a one-group profile and a
 * rule whose expected VpnConfig is built by expected. This pins how each preference maps into the
 * config. The helpers queue, read and run service intents through the application's shadow, so
 * intents are consumed in the order they were started.
 */
package com.ixtetro.service

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.view.View
import com.ixtetro.activity.MainActivity
import com.ixtetro.base.App
import com.ixtetro.fragment.MainFragment
import core.Prefs
import data.ConfigParser
import data.LogEntry
import data.Profiles
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import profile.ProfileManager
import vpn.*
import java.net.InetSocketAddress

/** Jobs 5 and 6: VPN toggle, always-on start, core callbacks. */
@RunWith(RobolectricTestRunner::class)
class VpnTest {
    private val app get() = App.instance
    /**
     * One select group G over A and B, so the default choice is A.
     */
    private val text = "[Proxy Group]\nG = select, A, B\n"
    private val p get() = ProfileManager.get("p")!!

    @Before
    fun setUp() {
        VpnStatus.running.value = false
        LogEntry.ruleLog.value = emptyList()
        Prefs.vpnMode.value = VpnSettings.GLOBAL
        ProfileManager.save("p", text)
        ProfileManager.selectedProfile.value = p
        // The host is stored with surrounding spaces, and the expected rule map has it trimmed.
        Profiles.instance.writableDatabase.execSQL("INSERT INTO rules VALUES (' example.com ', 'G')")
        // The override value is blank, and the expected config holds null for it. With an IPv4
        // listen address and two ports, two addresses are expected, at ports 2000 and 2001.
        val e = Prefs.prefs().edit().putString("http_server_listen_address", "127.0.0.1").putString("http_server_port", "2000")
            .putString("http_server_port_v6", "2001").putString("override_value", " ").putString("network_mode", "ipv4_ipv6")
            .putInt("prev", 7).putStringSet("white_list", setOf("w")).putStringSet("black_list", setOf("b"))
        listOf("http_server_enabled", "using_white_list_mode", "option_enabled", "extra_option", "feature_enabled", "night_portrait", "ecn")
            .forEach { e.putBoolean(it, true) }
        listOf("default_on_option", "bottom_portrait", "secondary_option").forEach { e.putBoolean(it, false) }
        e.commit()
    }

    /**
     * The positional values follow setUp's preferences. The white-list flag and bypass set are
     * parameters, because the toggle test uses the white list "w" while bypass_list_enabled set to
     * false empties both.
     */
    private fun expected(whiteList: Boolean, bypass: Set<String>) = VpnConfig(VpnSettings.GLOBAL, hashMapOf("G" to "A"), whiteList,
        bypass, true, false, Prefs.allowSendPanelTraffic.value, true, true, false,
        listOf(InetSocketAddress("127.0.0.1", 2000), InetSocketAddress("127.0.0.1", 2001)), null, false, true, true, true, 7,
        linkedMapOf("example.com" to "G"))
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun next() = shadowOf(app).nextStartedService
    private fun config(intent: Intent) = intent.getSerializableExtra("vpn_config") as VpnConfig
    /**
     * The service is built with the given intent, created, and sent one start command with startId
     * 1.
     */
    private fun run(intent: Intent) = Robolectric.buildService(SurfboardVpn::class.java, intent).create().startCommand(0, 1)
    private fun notification(id: Int) = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)

    private fun click(root: View, s: String) {
        // single() fails if the label is missing or shown twice. The walk climbs to the nearest
        // ancestor with a click listener before clicking.
        var v = ArrayList<View>().also { root.findViewsWithText(it, s, View.FIND_VIEWS_WITH_TEXT) }.single()
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    @Test
    fun toggleStartsAndStopsVpn() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = screen.get().window.decorView
        click(root, "VPN off")
        val asked = shadowOf(screen.get())
        // Clicking the toggle asks for VPN permission; answering RESULT_OK lets the start go
        // ahead.
        asked.receiveResult(asked.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val intent = next()
        assertEquals(SurfboardVpn::class.java.name, intent.component!!.className)
        assertEquals(expected(true, setOf("w")), config(intent))
        val service = run(intent)
        val core = service.get().core!!
        assertEquals(config(intent), core.config)
        val file = VpnController.profileFile()
        assertEquals(file, core.profileFile)
        // The profile file is written in the background, so the test polls for up to about a
        // second before comparing.
        repeat(100) { if (file.readText() != text) Thread.sleep(10) }
        assertEquals(text, file.readText())
        assertTrue(VpnStatus.running.value!! && VpnStatus.state.value!!.active)
        click(root, "VPN on")
        // With the VPN on, the same toggle stops the service. The test then destroys the service
        // itself, because the stop request does not.
        assertEquals(SurfboardVpn::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertFalse(VpnStatus.running.value!! || VpnStatus.state.value!!.active)
        screen.destroy()
    }

    @Test
    fun alwaysOnStartBuildsTheSameConfig() {
        Prefs.prefs().edit().putBoolean("bypass_list_enabled", false).commit()
        MainFragment.startVpnService(app, p)
        // The always-on path runs through the SERVICE_INTERFACE action, so the start intent queued
        // by the toggle is read first and the always-on one second.
        val service = run(Intent(VpnService.SERVICE_INTERFACE)).get()
        val fromToggle = config(next())
        val intent = next()
        assertTrue(intent.getBooleanExtra("start", false))
        assertEquals(expected(false, emptySet()), config(intent))
        assertEquals(fromToggle, config(intent))
        // With a stored proxy choice, the always-on path is expected to post notification 2.
        app.getSharedPreferences("proxy_choices", 0).edit().putInt("p/G", 1).commit()
        service.onAlwaysOnVpnTurnedOn()
        assertNotNull(notification(2))
        ProfileManager.selectedProfile.value = null
        service.onAlwaysOnVpnTurnedOn()
        // With no selected profile, the always-on path starts nothing.
        assertNull(next())
        service.onDestroy()
    }

    @Test
    fun coreCallbacksReachTheService() {
        MainFragment.startVpnService(app, p)
        val controller = run(next())
        val service = controller.get()
        assertTrue(ShadowLog.getLogsForTag("app").any { it.msg.startsWith("core started") })
        val core = service.core!!
        // Connections from the app's own package and from "Speedometer" leave no log entry. The
        // one from com.other is logged as matching the rule example.com for a.example.com, through
        // proxy A.
        listOf(app.packageName, "Speedometer", "com.other").forEach { core.connect(it, "a.example.com") }
        idle()
        val e = LogEntry.ruleLog.value!!.single()
        assertEquals(listOf("com.other", "example.com", "A"), listOf(e.packageName, e.ruleStr, e.proxyName))
        VpnLauncher.start(app, SurfboardVpn::class.java, "p", "G", "B", true)
        // The switch intent goes to the same service with startId 2, and the change is expected in
        // the live core config, in the stored choice and in notification 3.
        controller.withIntent(next()).startCommand(0, 2)
        assertEquals("B", core.config!!.proxyGroups["G"])
        assertEquals("B", ConfigParser.choice("p", "G"))
        assertEquals("Proxy group G updated", shadowOf(notification(3)).contentText)
        assertEquals(MainActivity::class.java.name, shadowOf(service.createMainIntent()).savedIntent.component!!.className)
        ProfileManager.save("q", "[Proxy Group]\nH = select, C\n")
        ProfileManager.selectedProfile.value = ProfileManager.get("q")
        // Selecting another profile queues a new start intent, whose config carries that profile's
        // groups.
        assertEquals(hashMapOf("H" to "C"), config(next()).proxyGroups)
        controller.destroy()
    }
}
