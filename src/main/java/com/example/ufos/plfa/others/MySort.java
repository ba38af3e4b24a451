/*
 * Sorts a list or an array in place by an Integer, Double or String key that an ISortParams pulls
 * from each compared pair, ascending or descending. An instance holds only the collection given to
 * its constructor, so list methods need the list constructor and array methods the array one. The
 * list and array methods for each key type share one private factory that builds the comparator.
 */
package com.example.ufos.plfa.others;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MySort<T> {
    private List<T> list;
    private T[] array;

    public MySort(List<T> list) {
        this.list = list;
    }

    public MySort(T[] array) {
        this.array = array;
    }

    public void sortListByInt(final ISortParams<Integer> sortParams, final boolean isAsc) {
        Collections.sort(list, getIntComparator(sortParams, isAsc));
    }

    public void sortListByDouble(final ISortParams<Double> sortParams, final boolean isAsc) {
        Collections.sort(list, getDoubleComparator(sortParams, isAsc));
    }

    public void sortListByString(final ISortParams<String> sortParams, final boolean isAsc) {
        Collections.sort(list, getStringComparator(sortParams, isAsc));
    }

    public void sortArrayByInt(final ISortParams<Integer> sortParams, final boolean isAsc) {
        Arrays.sort(array, getIntComparator(sortParams, isAsc));
    }

    public void sortArrayByDouble(final ISortParams<Double> sortParams, final boolean isAsc) {
        Arrays.sort(array, getDoubleComparator(sortParams, isAsc));
    }

    public void sortArrayByString(final ISortParams<String> sortParams, final boolean isAsc) {
        Arrays.sort(array, getStringComparator(sortParams, isAsc));
    }

    private Comparator<T> getDoubleComparator(final ISortParams<Double> sortParams, final boolean isAsc) {
        return new Comparator<T>() {
            @Override
            public int compare(T i1, T i2) {
                Tuple<Double, Double> tuple = sortParams.getParamValue(i1, i2);
                double a = tuple.x, b = tuple.y;

                // Sign flip applied after a three-way test: with isAsc false, a=2.0 and b=5.0 give
                // -1 times -1 = 1, so the larger value sorts first. NaN fails both tests and so
                // compares equal to every value.
                return (isAsc ? 1 : -1)*(a < b ? -1 : a > b ? 1 : 0);
            }
        };
    }

    private Comparator<T> getIntComparator(final ISortParams<Integer> sortParams, final boolean isAsc) {
        return new Comparator<T>() {
            @Override
            public int compare(T i1, T i2) {
                Tuple<Integer, Integer> tuple = sortParams.getParamValue(i1, i2);
                // Unboxing here throws NullPointerException if the tuple holds a null key.
                int a = tuple.x, b = tuple.y;
                // Comparing instead of subtracting cannot overflow, so keys like Integer.MIN_VALUE
                // and 1 still order correctly.
                return (isAsc ? 1 : -1)*(a < b ? -1 : a > b ? 1 : 0);
            }
        };
    }

    private Comparator<T> getStringComparator(final ISortParams<String> sortParams, final boolean isAsc) {
        return new Comparator<T>() {
            @Override
            public int compare(T i1, T i2) {
                Tuple<String, String> tuple = sortParams.getParamValue(i1, i2);
                String a = tuple.x, b = tuple.y;

                // String.compareTo orders by UTF-16 code units and is case sensitive, so "Z" sorts
                // before "a" when ascending.
                return (isAsc ? 1 : -1)*a.compareTo(b);
            }
        };
    }
}
