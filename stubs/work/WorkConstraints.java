// WorkManager's Constraints under the name GcmScheduler uses.
package work;

public class WorkConstraints {
    public final NetworkRequirement requiredNetwork;
    public final boolean requiresCharging;

    public WorkConstraints(NetworkRequirement requiredNetwork, boolean requiresCharging) {
        this.requiredNetwork = requiredNetwork;
        this.requiresCharging = requiresCharging;
    }
}
