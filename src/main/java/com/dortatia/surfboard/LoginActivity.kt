package com.dortatia.surfboard

import android.os.Bundle
import fragmentkit.HostActivity

/** Hosts the login-method screen. */
class LoginActivity : HostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, LoginMethodFragment()).commit()
        }
    }
}
