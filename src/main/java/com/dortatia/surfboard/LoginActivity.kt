/*
 * A fragment activity whose whole content is the login-method fragment.
 */
package com.dortatia.surfboard

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** Hosts the login-method screen. */
class LoginActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, LoginMethodFragment()).commit()
        }
    }
}
