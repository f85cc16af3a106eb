/*
 * Keeps one process-wide synchronized map from non-empty keys to callbacks; register ignores empty
 * keys, replaces any callback already stored under the key, and calls the new callback's onEvent
 * once right away.
 */
package app.listener.registry;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ListenerRegistry {
    private static final Map<String, ListenerCallback> listenerMap = Collections.synchronizedMap(new HashMap<String, ListenerCallback>());

    public static final void register(String key, ListenerCallback listener) {
        if (!TextUtils.isEmpty(key)) {
           listenerMap.put(key, listener);
            if (listener != null) {
                listener.onEvent(key, false, 1, 0L, 0L);
            }
        }
    }
}
