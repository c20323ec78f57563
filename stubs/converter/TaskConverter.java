// work-gcm's task converter under the name GcmScheduler uses: holds the clock.
package converter;

import work.WorkClock;
import work.WorkConfiguration;

public class TaskConverter {
    public final WorkClock clock;

    public TaskConverter(WorkConfiguration configuration) {
        clock = configuration.clock;
    }
}
