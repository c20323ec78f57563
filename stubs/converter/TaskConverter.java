// work-gcm's task converter under the name GcmScheduler uses: holds the clock.
package converter;

import androidx.work.Clock;
import androidx.work.Configuration;

/**
 * Holds only the clock, while work-gcm's converter also builds the tasks.
 */
public class TaskConverter {
    public final Clock clock;

    public TaskConverter(Configuration configuration) {
        clock = configuration.getClock();
    }
}
