/*
 * Posts the VPN's notifications on one low-importance channel titled with the app name. Errors and
 * messages each use a fixed id, so a new notification replaces the last one of its kind.
 */
package common

import android.app.PendingIntent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixtetro.R
import com.ixtetro.base.App

/** The VPN's notifications. */
object Notifier {
    private const val CHANNEL = "vpn"

    @JvmStatic
    fun showError(text: String) = post(2, text, null)

    @JvmStatic
    fun showMessage(resId: Int, arg: String) = post(3, App.instance.getString(resId, arg), null)

    fun post(id: Int, text: String, intent: PendingIntent?) {
        val manager = NotificationManagerCompat.from(App.instance)
        val title = App.instance.getString(R.string.app_name)
        // Creating a channel that already exists is allowed, so this runs on every post; before
        // Android O the compat call does nothing.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW).setName(title).build())
        // A null intent leaves the notification with no tap action.
        manager.notify(id, NotificationCompat.Builder(App.instance, CHANNEL).setSmallIcon(R.drawable.badge)
            .setContentTitle(title).setContentText(text).setContentIntent(intent).build())
    }

    fun cancel(id: Int) = NotificationManagerCompat.from(App.instance).cancel(id)
}
