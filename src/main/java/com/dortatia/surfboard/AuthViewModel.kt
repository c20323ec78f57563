/*
 * Exposes as live data whether an account is signed in, starting from the stored session.
 */
package com.dortatia.surfboard

import account.Session
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import auth.SignInServer

/** The login state: true once an account is signed in. */
class AuthViewModel : ViewModel() {
    @JvmField val loginState = MutableLiveData(Session.account != null)

    fun signIn(method: String) {
        SignInServer.signIn(method)
        // The state is read from Session as soon as SignInServer.signIn returns.
        loginState.value = Session.account != null
    }
}
