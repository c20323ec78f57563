// The GCM retry strategy: exponential backoff from 30 s up to 3600 s.
package gcmsupport;

public class RetryPolicy {
    public static final RetryPolicy DEFAULT_POLICY = new RetryPolicy(true, 30, 3600);
    public final boolean exponential;
    public final int initialSeconds;
    public final int maxSeconds;

    private RetryPolicy(boolean exponential, int initialSeconds, int maxSeconds) {
        this.exponential = exponential;
        this.initialSeconds = initialSeconds;
        this.maxSeconds = maxSeconds;
    }
}
