// WorkManager's WorkSpec under the name GcmScheduler uses.
package workspec;

import work.WorkConstraints;

public class WorkSpecEntry {
    public final String id;
    public final int generation;
    public final WorkConstraints constraints;
    public final long nextRunTime;

    public WorkSpecEntry(String id, int generation, WorkConstraints constraints, long nextRunTime) {
        this.id = id;
        this.generation = generation;
        this.constraints = constraints;
        this.nextRunTime = nextRunTime;
    }

    public long nextRunTime() {
        return nextRunTime;
    }

    public boolean hasConstraints() {
        return constraints != null;
    }

    @Override
    public String toString() {
        return "{WorkSpec: " + id + "}";
    }
}
