package k5;

/** Kotlin's Function1 under a short name. */
public interface Function1 extends kotlin.jvm.functions.Function1<Object, Object> {
}
