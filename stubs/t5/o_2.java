package t5;

/** Kotlin's isBlank under a short name. */
public final class o_2 {
    public static boolean H(String text) {
        return kotlin.text.StringsKt.isBlank(text);
    }
}
