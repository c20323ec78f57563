/*
 * Schedules and cancels WorkManager work through GcmNetworkManager by turning each WorkSpec into a
 * one-off task aimed at WorkManagerGcmService. The constructor runs the availability check first,
 * so the scheduler is built only when that check passes. schedule works out a delay from the
 * TaskConverter clock and the spec's next run time. It then maps the spec's constraints onto the
 * builder, validates the builder and submits the task under a lock on the shared network manager.
 * cancel addresses the same service component with the spec id. Both methods wrap their network
 * manager calls in a TraceScope that is closed whether the calls succeed or fail.
 */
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

public class GcmScheduler implements Scheduler {
    public static final String TAG = Logger.tagWithPrefix("GcmScheduler");
    public final TaskConverter taskConverter;
    public final GcmNetworkManager networkManager;

    public GcmScheduler(Context context, Configuration configuration) {
        // Any nonzero result from the availability check stops construction with
        // IllegalStateException, so no scheduler is left without a network manager.
        if (AvailabilityChecker.INSTANCE.checkAvailable(context, PlayServicesVersion.CODE) != 0) {
            throw new IllegalStateException("Google Play Services not available");
        }
        this.networkManager = GcmNetworkManager.a(context);
        this.taskConverter = new TaskConverter(configuration);
    }

    @Override
    public final void cancel(String workSpecId) {
        Logger.get().debug(TAG, "Cancelling " + workSpecId);
        GcmNetworkManager gcmNetworkManager = this.networkManager;
        ComponentName componentName = new ComponentName(gcmNetworkManager.a, WorkManagerGcmService.class);
        TraceScope trace = new TraceScope("nts:client:cancel:" + workSpecId);
        try {
            GcmNetworkManager.b(workSpecId);
            gcmNetworkManager.e(componentName.getClassName());
            gcmNetworkManager.d().c(componentName, workSpecId);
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
        for (WorkSpec spec : specs) {
            Bundle bundle = new Bundle();
            // The spec's generation travels with the task in its extras under this key.
            bundle.putInt("androidx.work.impl.background.gcm.GENERATION", spec.getGeneration());
            OneoffTask.Builder builder = new OneoffTask.Builder();
            Set<Uri> emptySet = Collections.emptySet();
            builder.f = emptySet;
            builder.g = RetryPolicy.DEFAULT_POLICY;
            // builder.i and builder.j start at -1. The delay step below overwrites both.
            builder.i = -1L;
            builder.j = -1L;
            builder.b = WorkManagerGcmService.class.getName();
            // The task is keyed by the spec id, the same string that cancel passes.
            builder.c = spec.id;
            builder.d = true;
            builder.h = bundle;
            // Both times are truncated to whole seconds before the subtraction. For example, now
            // at 1,000,500 ms gives 1000 s and a next run at 1,063,900 ms gives 1063 s. The delay
            // is 63, so builder.i and builder.j become 63 and 68. A next run that is already past
            // gives 0 and 5.
            long nowSeconds = TimeUnit.SECONDS.convert(this.taskConverter.clock.currentTimeMillis(), TimeUnit.MILLISECONDS);
            long nextRunSeconds = TimeUnit.SECONDS.convert(spec.calculateNextRunTime(), TimeUnit.MILLISECONDS);
            long delaySeconds = Math.max(nextRunSeconds - nowSeconds, 0L);
            builder.i = delaySeconds;
            // builder.j is always set five seconds after builder.i.
            builder.j = delaySeconds + 5;
            builder.e = false;
            // With no constraints, builder.a keeps 2 and builder.e stays false. The same value 2
            // remains for any network type that the chain below does not match.
            builder.a = 2;
            if (spec.hasConstraints()) {
                Constraints constraints = spec.constraints;
                NetworkType network = constraints.getRequiredNetworkType();
                // Map the required network type onto the task's network state.
                if (network == NetworkType.NOT_REQUIRED) {
                    builder.a = 2;
                } else if (network == NetworkType.CONNECTED) {
                    builder.a = 0;
                } else if (network == NetworkType.UNMETERED) {
                    builder.a = 1;
                } else if (network == NetworkType.NOT_ROAMING || network == NetworkType.METERED) {
                    builder.a = 0;
                } else if (Build.VERSION.SDK_INT >= 30 && network == NetworkType.TEMPORARILY_UNMETERED) {
                    builder.a = 2;
                }
                // The charging requirement is copied straight from the constraints.
                builder.e = constraints.requiresCharging();
            }
            Checks.checkState("Must provide an endpoint for this task by calling setService(ComponentName).", builder.b != null);
            GcmNetworkManager.b(builder.c);
            boolean anyNetwork = builder.a == 2;
            if (!emptySet.isEmpty() && anyNetwork) {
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
                long port;
                try {
                    port = uri.getPort();
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid port number: " + e.getMessage());
                }
                if (!"tcp".equals(scheme)) {
                    if (!"ping".equals(scheme)) {
                        throw new IllegalArgumentException("Unsupported required URI scheme: " + scheme);
                    }
                    if (port != -1) {
                        throw new IllegalArgumentException("Ping does not support port numbers");
                    }
                } else if (port <= 0 || port > 65535) {
                    throw new IllegalArgumentException("Invalid required URI port: " + uri.getPort());
                }
            }
            // The window is read back from the builder, where the delay above set it.
            long windowStart = builder.i;
            if (windowStart != -1) {
                long windowEnd = builder.j;
                if (windowEnd != -1) {
                    // Start must be strictly below end. With end at start plus 5, every delay
                    // computed above meets this.
                    if (windowStart >= windowEnd) {
                        throw new IllegalArgumentException("Window start must be shorter than window end.");
                    }
                    OneoffTask oneoffTask = new OneoffTask(builder);
                    Logger.get().debug(TAG, "Scheduling " + spec + "with " + oneoffTask);
                    GcmNetworkManager gcmNetworkManager = this.networkManager;
                    // Submission holds the lock on the shared network manager instance, so it does
                    // not interleave with other code synchronized on that object.
                    synchronized (gcmNetworkManager) {
                        TraceScope trace = new TraceScope("nts:client:schedule:" + oneoffTask.L);
                        try {
                            gcmNetworkManager.e(oneoffTask.K);
                            // The map entry is set only when the submission call returns true. The
                            // map is looked up under oneoffTask.K in networkManager.b, and the
                            // entry for oneoffTask.L is set to TRUE. A missing map or a missing
                            // key is left alone, not added.
                            if (gcmNetworkManager.d().b(oneoffTask)) {
                                Map<String, Boolean> map = gcmNetworkManager.b.get(oneoffTask.K);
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
