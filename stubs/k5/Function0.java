package k5;

/** Kotlin's Function0 under a short name. */
public interface Function0 extends kotlin.jvm.functions.Function0<Object> {
}
