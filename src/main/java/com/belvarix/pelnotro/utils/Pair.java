package com.belvarix.pelnotro.utils;

/**
 * Immutable container for any two types of objects.
 *
 * @param <F> type of first element.
 * @param <S> type of second element.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        // Any Pair matches regardless of its type arguments, so equality depends only on the
        // element values.
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair<?, ?> o = (Pair<?, ?>) other;
        return areEqual(o.first, first) && areEqual(o.second, second);
    }

    public static <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<>(a, b);
    }

    /**
     * Null-safe comparison: two null elements count as equal.
     */
    private static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // XOR of element hashes keeps equal pairs on equal hashes; Pair(a, b) and Pair(b, a)
        // collide, and two equal elements give 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }
}
