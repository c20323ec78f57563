// Stand-in for Play Services GCM, which no registry serves.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GcmNetworkManager {
    private static final Map<Context, GcmNetworkManager> INSTANCES = new HashMap<>();
    public final Context a;
    public final Map<String, Map<String, Boolean>> b = new HashMap<>();
    public final Map<String, Map<String, OneoffTask>> tasks = new ConcurrentHashMap<>();

    private GcmNetworkManager(Context context) {
        a = context;
    }

    public static synchronized GcmNetworkManager a(Context context) {
        return INSTANCES.computeIfAbsent(context.getApplicationContext(), GcmNetworkManager::new);
    }

    public static void b(String tag) {
        if (tag == null || tag.length() > 100) {
            throw new IllegalArgumentException("Invalid tag: " + tag);
        }
    }

    public void e(String service) {
        try {
            a.getPackageManager().getServiceInfo(new ComponentName(a, service), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Service not declared in the manifest: " + service);
        }
    }

    public Scheduler d() {
        return new Scheduler();
    }

    public class Scheduler {
        public void c(ComponentName service, String tag) {
            Map<String, OneoffTask> table = tasks.get(service.getClassName());
            if (table != null) {
                table.remove(tag);
            }
        }

        /**
         * Keeps the task in memory and reports success, whereas Play Services GCM hands tasks to
         * the Google Play services app, which runs them later.
         */
        public boolean b(OneoffTask task) {
            tasks.computeIfAbsent(task.K, k -> new ConcurrentHashMap<>()).put(task.L, task);
            return true;
        }
    }
}
