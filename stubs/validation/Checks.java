// A state check under the name GcmScheduler uses.
package validation;

public class Checks {
    public static void checkState(String msg, boolean cond) {
        if (!cond) {
            throw new IllegalStateException(msg);
        }
    }
}
