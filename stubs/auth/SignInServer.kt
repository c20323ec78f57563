package auth

import account.Session
import core.Prefs

/**
 * Stand-in for the sign-in server, which cannot be had here: it signs in an account for the method
 * and gives it the profile address under the "server_address" setting.
 */
object SignInServer {
    fun signIn(method: String) {
        val server = Prefs.prefs().getString("server_address", "http://localhost:8080")
        Session.signIn("$method-user", "$server/profile")
    }
}
