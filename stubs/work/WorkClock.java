// Stand-in for the clock of the work configuration.
package work;

public interface WorkClock {
    long currentTimeMillis();
}
