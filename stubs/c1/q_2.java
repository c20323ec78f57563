package c1;

/** Volley's TimeoutError under a short name. */
public class q_2 extends com.android.volley.TimeoutError {
}
