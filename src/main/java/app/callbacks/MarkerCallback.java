package app.callbacks;

import functions.BaseFunction;

/**
 * Declares no methods of its own; only its type sets it apart.
 */
public interface MarkerCallback extends BaseFunction {
}
