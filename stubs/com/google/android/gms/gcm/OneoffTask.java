// Stand-in for Play Services GCM, which no registry serves.
package com.google.android.gms.gcm;

import android.net.Uri;
import android.os.Bundle;
import gcmsupport.RetryPolicy;
import java.util.Set;

public class OneoffTask {
    public final String K;
    public final String L;
    public final long windowStart;
    public final long windowEnd;
    public final int networkState;
    public final boolean requiresCharging;
    public final Bundle extras;

    /**
     * Copies the builder's fields with none of the window or tag checks Play Services makes on
     * build.
     */
    public OneoffTask(Builder b) {
        K = b.b;
        L = b.c;
        windowStart = b.i;
        windowEnd = b.j;
        networkState = b.a;
        requiresCharging = b.e;
        extras = b.h;
    }

    public static class Builder {
        public int a;
        public String b;
        public String c;
        public boolean d;
        public boolean e;
        public Set<Uri> f;
        public RetryPolicy g;
        public Bundle h;
        public long i;
        public long j;
    }
}
