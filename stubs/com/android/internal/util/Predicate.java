// Stand-in for the platform's hidden com.android.internal.util.Predicate, which the Android
// jar of this build does not hold: one test on a value, as the crash log reader calls it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
