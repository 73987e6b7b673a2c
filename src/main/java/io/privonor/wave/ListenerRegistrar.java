/*
 * Declares one method for registering a Logger.Listener with the implementer.
 */
package io.privonor.wave;

public interface ListenerRegistrar {
    public void registerListener(Logger.Listener listener);
}
