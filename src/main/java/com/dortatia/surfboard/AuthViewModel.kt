package com.dortatia.surfboard

import account.Session
import androidx.lifecycle.ViewModel
import androidx.lifecycle.y_2
import auth.SignInServer

/** The login state: true once an account is signed in. */
class AuthViewModel : ViewModel() {
    @JvmField val loginState = y_2(Session.account != null)

    fun signIn(method: String) {
        SignInServer.signIn(method)
        loginState.l(Session.account != null)
    }
}
