package W4;

/** Kotlin's Result under a short name: a = exceptionOrNull, a_2 = Failure. */
public final class e_2 {
    public static Throwable a(a_2 failure) {
        return failure == null ? null : failure.exception;
    }

    public static final class a_2 {
        public final Throwable exception;

        public a_2(Throwable exception) {
            this.exception = exception;
        }
    }
}
