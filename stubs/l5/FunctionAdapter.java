package l5;

/** Kotlin's FunctionAdapter under a short name. */
public interface FunctionAdapter {
    k5.Function1 getFunctionDelegate();
}
