package W4;

/** Kotlin's Pair under a short name: K is the first value, L the second. */
public final class d_2<A, B> {
    public final A K;
    public final B L;

    public d_2(A first, B second) {
        K = first;
        L = second;
    }

    public A getFirst() {
        return K;
    }

    public B getSecond() {
        return L;
    }
}
