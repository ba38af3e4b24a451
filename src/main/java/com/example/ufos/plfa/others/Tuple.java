package com.example.ufos.plfa.others;

/**
 * A pair of sort keys, x for the first item and y for the second.
 */
public class Tuple<X, Y> {
    public final X x;
    public final Y y;

    public Tuple(X x, Y y) {
        this.x = x;
        this.y = y;
    }
}
