/*
 * A single callback that takes a key, a done flag, a state and two longs.
 */
package app.listener.registry;

/**
 * Listener kept by ListenerRegistry under its key.
 */
public interface ListenerCallback {
    void onEvent(String key, boolean done, int state, long current, long total);
}
