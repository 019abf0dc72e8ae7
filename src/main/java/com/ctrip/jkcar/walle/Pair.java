package com.ctrip.jkcar.walle;

/**
 * Two values returned together, e.g. the APK Signing Block and its offset in the file.
 */
final class Pair<A, B> {
    private final A first;
    private final B second;

    Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }
}
