package androidx.work.impl.background.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.gcm.OneoffTask;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import work.NetworkRequirement;
import work.WorkConfiguration;
import work.WorkConstraints;
import workspec.WorkSpecEntry;

@RunWith(RobolectricTestRunner.class)
public class GcmSchedulerTest {
    private final GcmScheduler scheduler =
            new GcmScheduler(RuntimeEnvironment.getApplication(), new WorkConfiguration(() -> 10_000L));

    private Map<String, OneoffTask> tasks() {
        return scheduler.K.tasks.get(WorkManagerGcmService.class.getName());
    }

    @Test
    public void schedulesWindowsAndConstraintsThenCancels() {
        scheduler.b(new WorkSpecEntry("a", 3, new WorkConstraints(NetworkRequirement.UNMETERED, true), 73_500L),
                new WorkSpecEntry("b", 7, null, 5_000L));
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

        scheduler.a("a");
        assertNull(tasks().get("a"));
        assertEquals(b, tasks().get("b"));
    }

    @Test
    public void mapsOtherNetworkRequirements() {
        NetworkRequirement[] types = {NetworkRequirement.NOT_REQUIRED, NetworkRequirement.CONNECTED,
                NetworkRequirement.NOT_ROAMING, NetworkRequirement.METERED};
        int[] states = {2, 0, 0, 0};
        for (int i = 0; i < types.length; i++) {
            scheduler.b(new WorkSpecEntry("n", 0, new WorkConstraints(types[i], false), 0L));
            assertEquals(types[i].name(), states[i], tasks().get("n").networkState);
        }
    }
}
