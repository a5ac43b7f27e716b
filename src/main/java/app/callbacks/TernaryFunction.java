package app.callbacks;

import functions.BaseFunction;

/**
 * Combines three values of independent types into one result of type R.
 */
public interface TernaryFunction<T, U, V, R> extends BaseFunction {
    public R combine(T t1, U t2, V t3);
}
