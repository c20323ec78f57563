package X4;

import java.util.Arrays;
import java.util.List;

/** Kotlin's listOf under a short name. */
public final class j_2 {
    @SafeVarargs
    public static <T> List<T> o(T... elements) {
        return Arrays.asList(elements);
    }
}
