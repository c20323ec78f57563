/*
 * Checks how GcmScheduler turns work specs into one-off tasks under a fixed clock. It checks each
 * task's execution window, network state, charging flag and generation extra, and that cancelling
 * removes only the named task. spec builds a WorkSpec with only the id, generation, constraints
 * and next run time chosen. tasks reads what the scheduler's network manager recorded for
 * WorkManagerGcmService.
 */
package androidx.work.impl.background.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.model.WorkSpec;
import com.google.android.gms.gcm.OneoffTask;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmSchedulerTest {
    /**
     * The clock always returns 10,000 ms, so every window is computed from a known present.
     */
    private final GcmScheduler scheduler =
            new GcmScheduler(RuntimeEnvironment.getApplication(), new Configuration.Builder().setClock(() -> 10_000L).build());

    private Map<String, OneoffTask> tasks() {
        // The recorded tasks are grouped by the service class name, and each task is keyed by its
        // work spec id, as the lookups below show.
        return scheduler.networkManager.tasks.get(WorkManagerGcmService.class.getName());
    }

    // A one-off spec enqueued at nextRunTime with no initial delay, so that is its next run time.
    private static WorkSpec spec(String id, int generation, Constraints constraints, long nextRunTime) {
        // A default spec for the same id supplies every positional field that the test does not
        // set itself.
        WorkSpec d = new WorkSpec(id, "Worker");
        return new WorkSpec(id, d.state, d.workerClassName, d.inputMergerClassName, d.input, d.output, 0L, 0L, 0L,
                constraints, 0, d.backoffPolicy, d.backoffDelayDuration, nextRunTime, d.minimumRetentionDuration,
                d.scheduleRequestedAt, false, d.outOfQuotaPolicy, 0, generation, Long.MAX_VALUE, 0, d.getStopReason());
    }

    private static Constraints network(NetworkType type, boolean charging) {
        return new Constraints.Builder().setRequiredNetworkType(type).setRequiresCharging(charging).build();
    }

    @Test
    public void schedulesWindowsAndConstraintsThenCancels() {
        // Spec a runs 63,500 ms after the fixed clock, and the test expects a window from 63 to 68
        // seconds. Spec b's 5,000 ms is already past, so its window is expected to run from 0 to
        // 5.
        scheduler.schedule(spec("a", 3, network(NetworkType.UNMETERED, true), 73_500L),
                spec("b", 7, Constraints.NONE, 5_000L));
        OneoffTask a = tasks().get("a");
        assertEquals(63, a.windowStart);
        assertEquals(68, a.windowEnd);
        assertEquals(1, a.networkState);
        assertTrue(a.requiresCharging);
        assertEquals(3, a.extras.getInt("androidx.work.impl.background.gcm.GENERATION"));
        OneoffTask b = tasks().get("b");
        assertEquals(0, b.windowStart);
        assertEquals(5, b.windowEnd);
        assertEquals(2, b.networkState);
        assertFalse(b.requiresCharging);
        assertEquals(7, b.extras.getInt("androidx.work.impl.background.gcm.GENERATION"));

        scheduler.cancel("a");
        assertNull(tasks().get("a"));
        // The surviving task must still equal the one read before the cancel, so cancelling a does
        // not reschedule b.
        assertEquals(b, tasks().get("b"));
    }

    @Test
    public void mapsOtherNetworkRequirements() {
        NetworkType[] types = {NetworkType.NOT_REQUIRED, NetworkType.CONNECTED, NetworkType.NOT_ROAMING,
                NetworkType.METERED};
        int[] states = {2, 0, 0, 0};
        // Every pass uses the id "n", so each schedule replaces the previous task under that key;
        // the type's name is the failure message.
        for (int i = 0; i < types.length; i++) {
            scheduler.schedule(spec("n", 0, network(types[i], false), 0L));
            assertEquals(types[i].name(), states[i], tasks().get("n").networkState);
        }
    }
}
