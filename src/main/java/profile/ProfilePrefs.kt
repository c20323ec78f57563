/*
 * Stores the selected profile's name under one key of the default preferences; ProfileManager.load
 * reads it back.
 */
package profile

import core.Prefs

/** Where the name of the selected profile is kept. */
object ProfilePrefs {
    val preferences get() = Prefs.prefs()

    fun selectName(name: String) = preferences.edit().putString("selected_profile_name", name).apply()
}
