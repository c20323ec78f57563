package W4;

/** Kotlin's Unit under a short name. */
public final class q_2 {
    public static final q_2 a = new q_2();
}
