// Stand-in for the scheduler interface GcmScheduler implements.
package scheduling;

import workspec.WorkSpecEntry;

public interface WorkScheduler {
    void a(String id);

    void b(WorkSpecEntry... specs);

    boolean d();
}
