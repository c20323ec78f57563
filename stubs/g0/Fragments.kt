package g0

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import fragmentkit.HostActivity

/** ActivityResultLauncher under a short name: a = launch. */
class k_2<I>(private val launcher: ActivityResultLauncher<I>) {
    fun a(input: I) = launcher.launch(input)
}

/** An androidx Fragment under its short names: J = onCreateView, T = onViewCreated, X = requireActivity, A = getViewLifecycleOwner. */
open class l_2 : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        J(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        T(view, savedInstanceState)
    }

    open fun J(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? = null

    open fun T(view: View, bundle: Bundle?) {}

    fun X() = requireActivity() as HostActivity

    fun A(): LifecycleOwner = viewLifecycleOwner
}
