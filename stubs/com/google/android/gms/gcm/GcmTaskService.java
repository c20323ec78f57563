// Stand-in for Play Services GCM, which no registry serves.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Gives null here, while Play Services GCM returns the binder that delivers its tasks.
        return null;
    }
}
