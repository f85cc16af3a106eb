/*
 * Immutable name and file path of one local audio item. It is Serializable so it can travel in an
 * Intent extra.
 */
package nice.video.player.model;

import java.io.Serializable;

/** A local audio item passed to AudioLocalMediaPlayer under the extra "model". */
public class LocalMediaModel implements Serializable {
    private final String name;
    private final String path;

    public LocalMediaModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
