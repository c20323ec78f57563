// WorkManager's Scheduler under the name GcmScheduler implements: a = cancel, b = schedule, d = hasLimitedSchedulingSlots.
package scheduling;

import workspec.WorkSpecEntry;

public interface WorkScheduler {
    void a(String id);

    void b(WorkSpecEntry... specs);

    boolean d();
}
