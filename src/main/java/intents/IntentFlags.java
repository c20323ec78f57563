/*
 * Holds a single request-code constant, zero.
 */
package intents;

/** Request codes of the app's PendingIntents. */
public final class IntentFlags {
    public static final int requestCode = 0;
}
