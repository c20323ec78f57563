package D;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** PendingIntentCompat under a short name: a = getActivity, updating a current one. */
public final class y_2 {
    public static PendingIntent a(Context context, int requestCode, Intent intent, boolean isMutable) {
        int mutability = isMutable ? (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0) : PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
    }
}
