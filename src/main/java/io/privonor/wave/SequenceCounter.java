/*
 * Exposes a private static int counter through a static getter; the class holds nothing else.
 */
package io.privonor.wave;

public abstract class SequenceCounter {
    private static int counter;

    public static final int getCounter() {
        return counter;
    }

}
