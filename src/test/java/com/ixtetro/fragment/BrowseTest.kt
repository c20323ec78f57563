/*
 * Tests the profile and proxy-group rows of MainFragment and the ProxyGroupActivity grid. Profiles
 * are stored through ProfileManager from a small text with a url-test group and a select group.
 * start opens MainActivity and returns it with its one MainFragment. click calls the fragment's
 * item listener directly, so a test chooses the holder and item the listener receives. findCard
 * finds a card in the real view tree by its label.
 */
package com.ixtetro.fragment

import adapters.ProfileAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.leanback.widget.Presenter
import com.ixtetro.activity.MainActivity
import com.ixtetro.activity.ProfileOptionsActivity
import com.ixtetro.activity.ProxyGroupActivity
import com.ixtetro.base.App
import data.ConfigParser
import androidx.activity.result.ActivityResultLauncher
import model.EmptyProfile
import model.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import profile.ProfileManager
import profile.ProfilePrefs
import profile.ProxyGroup
import screens.ProfileOptionsFragment
import speedometer.Key
import speedometer.SpeedTestResult
import speedometer.Speedometer
import java.io.File

/** The browse screen's profile and proxy-group rows, and the proxy group screen. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Auto is a url-test group and Pick a select group, both over proxies A and B.
     */
    private val text = "[Proxy Group]\nAuto = url-test, A, B, url=http://example.com\nPick = select, A, B\n"

    private fun start(): Pair<MainActivity, MainFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // single() fails unless exactly one MainFragment is attached.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(fragment: MainFragment, holder: Presenter.ViewHolder, item: Any) =
        fragment.onItemViewClickedListener.onItemClicked(holder, item, null, null)

    @Test
    fun selectingAProfileChecksItAndSurvivesARestart() {
        ProfileManager.save("one", text)
        ProfileManager.save("two", text)
        val (activity, fragment) = start()
        // A real card holder is inflated so the checked icon it carries can be inspected after the
        // click.
        val holder = ProfileAdapter.ViewHolder(View.inflate(activity, com.ixtetro.R.layout.item_card, null))
        click(fragment, holder, ProfileManager.get("two")!!)
        assertEquals("two", ProfilePrefs.preferences.getString("selected_profile_name", null))
        assertEquals(View.VISIBLE, holder.binding.selectedIcon.visibility)
        // Reloading from storage shows the selection was persisted through the
        // "selected_profile_name" preference, not only held in memory.
        ProfileManager.load()
        assertEquals("two", ProfileManager.selectedProfile.value?.name)
    }

    @Test
    fun thePlaceholderOnlyShowsItsToast() {
        val (activity, fragment) = start()
        // With no stored profiles the row holds only the EmptyProfile placeholder.
        assertEquals(listOf(EmptyProfile), fragment.profilesAdapter.unmodifiableList<Any>())
        click(fragment, ProfileAdapter.ViewHolder(View.inflate(activity, com.ixtetro.R.layout.item_card, null)), EmptyProfile)
        assertEquals("No profile yet", ShadowToast.getTextOfLatestToast())
        // Clicking the placeholder shows its toast and selects nothing.
        assertEquals(null, ProfileManager.selectedProfile.value)
    }

    @Test
    fun aPickedFileBecomesAStoredProfile() {
        val (activity, fragment) = start()
        @Suppress("UNCHECKED_CAST")
        (fragment.profileFileLauncher as ActivityResultLauncher<String>).launch("*/*")
        val file = File(App.instance.cacheDir, "picked.conf").apply { writeText(text) }
        // The picker's result carries a file Uri, and the stored profile is expected to take the
        // file's name.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        assertEquals(listOf("picked.conf"), fragment.profilesAdapter.unmodifiableList<Any>().map { (it as Profile).name })
    }

    @Test
    fun aProfileCardOpensItsOptionsAndTheResultComesBack() {
        ProfileManager.save("one", text)
        val (activity, _) = start()
        // A long click on the card labelled "one" should open the options screen for a result.
        findCard(activity.window.decorView, "one")!!.performLongClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val options = Robolectric.buildActivity(ProfileOptionsActivity::class.java, request.intent).setup().get()
        idle()
        val step = options.supportFragmentManager.fragments.filterIsInstance<ProfileOptionsFragment>().single()
        // The first guided action must return the profile it was opened for, as ProfileContract
        // parses it.
        step.onGuidedActionClicked(step.actions[0])
        val result = shadowOf(options).resultIntent
        assertEquals("one", ProfileOptionsActivity.ProfileContract().parseResult(Activity.RESULT_OK, result).let { (it as Profile).name })
        // The result is handed back to the main screen; the test passes as long as that delivery
        // completes without throwing.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    /**
     * This returns the parent of the first TextView, depth-first, whose text equals the name; that
     * parent is taken to be the card.
     */
    private fun findCard(view: View, name: String): View? = when {
        view is android.widget.TextView && view.text == name -> view.parent as View
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCard(view.getChildAt(it), name) }
        else -> null
    }

    @Test
    fun theDiffRulesCompareNamesThenTimeAndSize() {
        val callback = MainFragment.ProfileDiffCallback()
        // Items are the same when names match, even with different second and third arguments.
        assertTrue(callback.areItemsTheSame(Profile("a", "x", 1), Profile("a", "yy", 2)))
        assertFalse(callback.areContentsTheSame(Profile("a", "x", 1), Profile("a", "y", 2)))
        // Contents differ when the third argument differs and match when only the second does.
        assertTrue(callback.areContentsTheSame(Profile("a", "x", 1), Profile("a", "y", 1)))
        // A plain string item is never the same item as a Profile.
        assertFalse(callback.areItemsTheSame("a", Profile("a", "x", 1)))
    }

    @Test
    fun aSelectGroupSavesTheChosenProxyAndOtherGroupsRefuse() {
        ProfileManager.save("one", text)
        ProfileManager.selectedProfile.value = ProfileManager.get("one")
        val (activity, fragment) = start()
        // The row holds one Key per group of the selected profile, each with the proxy in use;
        // with nothing stored, that is the first proxy, A.
        assertEquals(listOf(Key("one", "Auto", "A"), Key("one", "Pick", "A")), fragment.proxyGroupAdapter.unmodifiableList<Any>())
        // Index 1 is the Pick group, the select group.
        click(fragment, Presenter.ViewHolder(View(activity)), fragment.proxyGroupAdapter.unmodifiableList<Any>()[1]!!)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ProxyGroupActivity::class.java.name, opened.component!!.className)
        val groupScreen = Robolectric.buildActivity(ProxyGroupActivity::class.java, opened).setup().get()
        idle()
        val grid = groupScreen.supportFragmentManager.fragments.filterIsInstance<ProxyGroupFragment>().single()
        assertEquals("Pick", grid.title)
        grid.onItemClicked(null, Key("one", "Pick", "B"), null, null)
        // The choice is written back into the stored profile, and parsing it again gives B.
        assertEquals("B", ConfigParser.parse(ProfileManager.get("one")!!)["Pick"])
        idle()
        // After idling, the main screen's card reads "Pick: B", so the row refreshed from the
        // change.
        assertNotNull(findCard(activity.window.decorView, "Pick: B"))
        // The grid's private instanceId is read by reflection and used as the result tag, so its
        // speed-test listener treats the result as its own.
        val tag = ProxyGroupFragment::class.java.getDeclaredField("instanceId").apply { isAccessible = true }.get(grid) as String
        // The listeners are copied before calling, so a listener that removes itself cannot
        // disturb the loop.
        Speedometer.listeners.toList().forEach { it.onTestCompleted(SpeedTestResult(tag)) }
        assertEquals("Speed test completed", ShadowToast.getTextOfLatestToast())
        val listeners = Speedometer.listeners.size
        // Building and destroying another group screen must leave the listener count unchanged, so
        // its listener is removed on destroy.
        Robolectric.buildActivity(ProxyGroupActivity::class.java, opened).setup().destroy()
        assertEquals(listeners, Speedometer.listeners.size)

        val autoScreen = Robolectric.buildActivity(ProxyGroupActivity::class.java, Intent().putExtra("data", Key("one", "Auto", "A"))).setup().get()
        autoScreen.supportFragmentManager.fragments.filterIsInstance<ProxyGroupFragment>().single().onItemClicked(null, Key("one", "Auto", "B"), null, null)
        // Auto is a url-test group, so picking B is refused with a toast and the stored choice
        // stays A.
        assertEquals("Only a select group lets you switch its proxy", ShadowToast.getTextOfLatestToast())
        assertEquals("A", ConfigParser.parse(ProfileManager.get("one")!!)["Auto"])
    }

    @Test
    fun groupsAreReadFromTheProxyGroupSection() {
        // The [Proxy] section is ignored; groups come only from [Proxy Group], in file order.
        val groups = ProxyGroup.parse("[Proxy]\nA = ss, host\n$text")
        assertEquals(listOf("Auto", "Pick"), groups.keys.toList())
        assertEquals(listOf("A", "B"), groups["Auto"]!!.proxyNames().toList())
        assertTrue(groups["Pick"] is ProxyGroup.Selectable && groups["Auto"] !is ProxyGroup.Selectable)
    }
}
