package X4;

import java.util.Collections;
import java.util.Set;

/** Kotlin's EmptySet under a short name. */
public final class u_2 {
    public static final Set<Object> K = Collections.emptySet();
}
