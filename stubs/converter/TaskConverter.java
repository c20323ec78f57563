// Stand-in for the converter from work specs to GCM tasks: holds the clock.
package converter;

import work.WorkClock;
import work.WorkConfiguration;

public class TaskConverter {
    public final WorkClock clock;

    public TaskConverter(WorkConfiguration configuration) {
        clock = configuration.clock;
    }
}
