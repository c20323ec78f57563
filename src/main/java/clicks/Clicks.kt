/*
 * Two click listeners for the login-method screen. Both forward to the fragment's AuthViewModel
 * and differ only in the method string passed to signIn.
 */
package clicks

import android.view.View
import com.dortatia.surfboard.AuthViewModel
import com.dortatia.surfboard.LoginMethodFragment

/** The primary login button: signs in with a code. */
class ClickHandler(private val fragment: LoginMethodFragment) : View.OnClickListener {
    /**
     * The fragment's viewModel value must be an AuthViewModel, or the cast throws.
     */
    override fun onClick(view: View) = (fragment.viewModel.value as AuthViewModel).signIn("code")
}

/** The secondary login button: signs in with an account. */
class ClickListener(private val fragment: LoginMethodFragment) : View.OnClickListener {
    override fun onClick(view: View) = (fragment.viewModel.value as AuthViewModel).signIn("account")
}
