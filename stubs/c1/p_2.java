package c1;

import com.android.volley.NetworkResponse;

/** Volley's ServerError under a short name. */
public class p_2 extends com.android.volley.ServerError {
    public p_2(NetworkResponse response) {
        super(response);
    }
}
