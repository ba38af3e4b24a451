/*
 * Pulls a pair of comparable sort keys out of two compared objects.
 */
package com.example.ufos.plfa.others;

public interface ISortParams<T> {
    Tuple<T, T> getParamValue(Object o1, Object o2);
}
