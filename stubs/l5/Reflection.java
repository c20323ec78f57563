package l5;

/** Kotlin's Reflection under a short name: a = getOrCreateKotlinClass. */
public final class Reflection {
    public static d_2 a(Class<?> javaClass) {
        return new d_2(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass));
    }
}
