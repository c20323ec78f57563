/*
 * Shows short toasts from the application context, either by resource id or by text.
 */
package ui

import android.widget.Toast
import com.ixtetro.base.App

object Toasts {
    fun show(resId: Int) = Toast.makeText(App.instance, resId, Toast.LENGTH_SHORT).show()

    fun showText(text: String?) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
}
