/*
 * Keeps the signed-in account and its profile address as two string preferences; both read null
 * until signIn and again after clear.
 */
package account

import core.Prefs

/** The signed-in account and the address of its profile, kept in the preferences. */
object Session {
    val account: String? get() = Prefs.prefs().getString("session_account", null)

    val profileUrl: String? get() = Prefs.prefs().getString("session_profile_url", null)

    /**
     * apply() queues the disk write, but reads through the getters see the new values at once.
     */
    fun signIn(account: String, profileUrl: String) =
        Prefs.prefs().edit().putString("session_account", account).putString("session_profile_url", profileUrl).apply()

    fun clear() = Prefs.prefs().edit().remove("session_account").remove("session_profile_url").apply()
}
