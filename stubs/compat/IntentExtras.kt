package compat

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** IntentCompat.getParcelableExtra: the typed call where the platform has it. */
object IntentExtras {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun <T : Parcelable> getParcelable(intent: Intent, name: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(name, type) else intent.getParcelableExtra(name)
}
