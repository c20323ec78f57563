package W4;

/** Kotlin's createFailure under a short name. */
public final class f_2 {
    public static e_2.a_2 a(Throwable exception) {
        return new e_2.a_2(exception);
    }
}
