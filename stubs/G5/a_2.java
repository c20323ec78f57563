package G5;

/** Builds a log tag from the caller's class name. */
public final class a_2 {
    public static String t(Object caller) {
        return caller.getClass().getSimpleName();
    }
}
