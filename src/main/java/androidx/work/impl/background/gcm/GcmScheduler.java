package androidx.work.impl.background.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.Logger;
import androidx.work.NetworkType;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import converter.TaskConverter;

import gcmsupport.RetryPolicy;
import gcmsupport.TraceScope;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import playservices.AvailabilityChecker;
import playservices.PlayServicesVersion;

import validation.Checks;

/**
 * Schedules each work spec as a one-off GcmNetworkManager task that runs in WorkManagerGcmService.
 * Construction fails unless the Play Services availability check returns 0.
 */
public class GcmScheduler implements Scheduler {
    public static final String TAG = Logger.tagWithPrefix("GcmScheduler");
    public final TaskConverter taskConverter;
    public final GcmNetworkManager networkManager;

    public GcmScheduler(Context context, Configuration configuration) {
        // Any nonzero result aborts construction, so no instance ever exists without a network
        // manager.
        if (AvailabilityChecker.INSTANCE.checkAvailable(context, PlayServicesVersion.CODE) != 0) {
            throw new IllegalStateException("Google Play Services not available");
        }
        this.networkManager = GcmNetworkManager.a(context);
        this.taskConverter = new TaskConverter(configuration);
    }

    @Override
    public final void cancel(String str) {
        Logger.get().debug(TAG, "Cancelling " + str);
        GcmNetworkManager gcmNetworkManager = this.networkManager;
        Context context = gcmNetworkManager.a;
        ComponentName componentName = new ComponentName(context, WorkManagerGcmService.class);
        String valueOf = String.valueOf(str);
        TraceScope trace = new TraceScope(valueOf.length() != 0 ? "nts:client:cancel:".concat(valueOf) : new String("nts:client:cancel:"));
        try {
            GcmNetworkManager.b(str);
            gcmNetworkManager.e(componentName.getClassName());
            gcmNetworkManager.d().c(componentName, str);
        } catch (Throwable e) {
            // Close the trace scope without hiding the original failure.
            try {
                trace.close();
            } catch (Throwable suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        trace.close();
    }

    @Override
    public final void schedule(WorkSpec... specs) {
        long j;
        for (WorkSpec spec : specs) {
            TaskConverter converter = this.taskConverter;
            Bundle bundle = new Bundle();
            bundle.putInt("androidx.work.impl.background.gcm.GENERATION", spec.getGeneration());
            OneoffTask.Builder builder = new OneoffTask.Builder();
            Set<Uri> emptySet = Collections.emptySet();
            builder.f = emptySet;
            builder.g = RetryPolicy.DEFAULT_POLICY;
            builder.i = -1L;
            builder.j = -1L;
            builder.b = WorkManagerGcmService.class.getName();
            builder.c = spec.id;
            builder.d = true;
            builder.h = bundle;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Times are truncated to whole seconds, and an overdue run is clamped to a delay of 0.
            // For example, with now at 10,000 ms and the next run at 73,500 ms, the values are 10
            // s and 73 s, so the window is 63 to 68.
            long convert = timeUnit.convert(converter.clock.currentTimeMillis(), TimeUnit.MILLISECONDS);
            long convert2 = timeUnit.convert(spec.calculateNextRunTime(), TimeUnit.MILLISECONDS);
            j = Math.max(convert2 - convert, 0L);
            builder.i = j;
            // The end is always the start plus 5, so the window-order check below cannot fail on
            // this path.
            builder.j = j + 5;
            builder.e = false;
            // With no constraints, the network state stays 2, the value the URI check below treats
            // as NETWORK_STATE_ANY.
            builder.a = 2;
            if (spec.hasConstraints()) {
                Constraints constraints = spec.constraints;
                NetworkType network = constraints.getRequiredNetworkType();
                // Map the required network type onto the task's network state.
                int ordinal = network.ordinal();
                if (ordinal == 0) {
                    builder.a = 2;
                } else if (ordinal == 1) {
                    builder.a = 0;
                } else if (ordinal == 2) {
                    builder.a = 1;
                } else if (ordinal == 3 || ordinal == 4) {
                    builder.a = 0;
                } else if (Build.VERSION.SDK_INT >= 30 && network == NetworkType.TEMPORARILY_UNMETERED) {
                    builder.a = 2;
                }
                // The charging requirement is copied only when constraints exist; otherwise it
                // stays false.
                builder.e = constraints.requiresCharging();
            }
            Checks.checkState("Must provide an endpoint for this task by calling setService(ComponentName).", builder.b != null);
            GcmNetworkManager.b(builder.c);
            boolean z2 = builder.a == 2;
            if (!emptySet.isEmpty() && z2) {
                throw new IllegalArgumentException("Required URIs may not be used with NETWORK_STATE_ANY");
            }
            for (Uri uri : emptySet) {
                if (uri == null) {
                    throw new IllegalArgumentException("Null URI");
                }
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (TextUtils.isEmpty(host) || "null".equals(host)) {
                    throw new IllegalArgumentException("URI hostname is required");
                }
                try {
                    j = uri.getPort();
                } catch (NumberFormatException e) {
                    String valueOf = String.valueOf(e.getMessage());
                    throw new IllegalArgumentException(valueOf.length() != 0 ? "Invalid port number: ".concat(valueOf) : new String("Invalid port number: "));
                }
                // A tcp URI needs a port from 1 to 65535, and a ping URI must have no port. Any
                // other scheme is rejected.
                if (!"tcp".equals(scheme)) {
                    if (!"ping".equals(scheme)) {
                        String valueOf2 = String.valueOf(scheme);
                        throw new IllegalArgumentException(valueOf2.length() != 0 ? "Unsupported required URI scheme: ".concat(valueOf2) : new String("Unsupported required URI scheme: "));
                    }
                    if (j != -1) {
                        throw new IllegalArgumentException("Ping does not support port numbers");
                    }
                } else if (j <= 0 || j > 65535) {
                    int port = uri.getPort();
                    StringBuilder sb = new StringBuilder(38);
                    sb.append("Invalid required URI port: ");
                    sb.append(port);
                    throw new IllegalArgumentException(sb.toString());
                }
            }
            // The window is read back from the builder because j may have been overwritten by the
            // port checks above.
            long j2 = builder.i;
            if (j2 != -1) {
                long j3 = builder.j;
                if (j3 != -1) {
                    if (j2 >= j3) {
                        throw new IllegalArgumentException("Window start must be shorter than window end.");
                    }
                    OneoffTask oneoffTask = new OneoffTask(builder);
                    Logger.get().debug(TAG, "Scheduling " + String.valueOf(spec) + "with " + String.valueOf(oneoffTask));
                    GcmNetworkManager gcmNetworkManager = this.networkManager;
                    // Scheduling holds the manager's lock, so this schedule call and the tag-map
                    // update do not interleave with other callers on the same manager.
                    synchronized (gcmNetworkManager) {
                        TraceScope trace = new TraceScope("nts:client:schedule:".concat(String.valueOf(oneoffTask.L)));
                        try {
                            gcmNetworkManager.e(oneoffTask.K);
                            if (gcmNetworkManager.d().b(oneoffTask)) {
                                // Only a tag that already has an entry under this component is
                                // marked TRUE. No entry is created here.
                                Map map = (Map) gcmNetworkManager.b.get(oneoffTask.K);
                                if (map != null && map.containsKey(oneoffTask.L)) {
                                    map.put(oneoffTask.L, Boolean.TRUE);
                                }
                            }
                        } catch (Throwable e) {
                            try {
                                trace.close();
                            } catch (Throwable suppressed) {
                                e.addSuppressed(suppressed);
                            }
                            throw e;
                        }
                        trace.close();
                    }
                } else {
                    throw new IllegalArgumentException("Must specify an execution window using setExecutionWindow.");
                }
            } else {
                throw new IllegalArgumentException("Must specify an execution window using setExecutionWindow.");
            }
        }
    }

    @Override
    public final boolean hasLimitedSchedulingSlots() {
        return true;
    }
}
