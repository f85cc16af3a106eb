/*
 * Lazily created singleton that holds the one NiceVideoPlayer in use. Making another player
 * current releases the previous one first, so at most one player is kept at a time.
 */
package nice.video.player;

/** Keeps the player that is playing now, so that it can be released. */
public final class PlayerManager {
    private static PlayerManager instance;
    private NiceVideoPlayer current;

    private PlayerManager() {
    }

    public static synchronized PlayerManager instance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** A new current player releases the one before it. */
    void setCurrent(NiceVideoPlayer player) {
        // Setting the same player again keeps it alive. A different player, or null, releases the
        // old one.
        if (current != player) {
            release();
        }
        current = player;
    }

    public void release() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
