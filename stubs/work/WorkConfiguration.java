// Stand-in for the work configuration: holds the clock.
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
