/*
 * Declares an empty abstract class with no members; only concrete subclasses can be instantiated.
 */
package io.privonor.wave;

public abstract class AbstractWaveComponent {

}
