/*
 * Marker interface that extends Kotlin's raw Function type and declares no method of its own.
 */
package app.callbacks;

import kotlin.Function;

public interface MarkerCallback extends Function {
}
