/*
 * Generic callback that takes three typed arguments and returns one result, typed as a Kotlin
 * Function.
 */
package app.callbacks;

import kotlin.Function;

public interface TernaryFunction<T, U, V, R> extends Function<R> {
    public R combine(T t1, U t2, V t3);
}
