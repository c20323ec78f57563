package g0

import androidx.activity.result.ActivityResultLauncher

/** ActivityResultLauncher under a short name: a = launch. */
class k_2<I>(private val launcher: ActivityResultLauncher<I>) {
    fun a(input: I) = launcher.launch(input)
}
