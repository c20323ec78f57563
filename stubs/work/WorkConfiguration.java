// WorkManager's Configuration under the name GcmScheduler uses: holds the clock.
package work;

public class WorkConfiguration {
    public final WorkClock clock;

    public WorkConfiguration() {
        this(System::currentTimeMillis);
    }

    public WorkConfiguration(WorkClock clock) {
        this.clock = clock;
    }
}
