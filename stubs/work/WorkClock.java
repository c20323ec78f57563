// WorkManager's Clock under the name GcmScheduler uses.
package work;

public interface WorkClock {
    long currentTimeMillis();
}
