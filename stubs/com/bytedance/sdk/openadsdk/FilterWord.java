// Stand-in for the CSJ / Pangle ad SDK dislike word (com.bytedance.sdk.openadsdk.FilterWord).
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A dislike reason with optional sub-options; a null options list becomes an empty one.
 */
public class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    public FilterWord(String name) {
        this(name, null);
    }

    public FilterWord(String name, List<FilterWord> options) {
        this.name = name;
        this.options = options == null ? new ArrayList<FilterWord>() : options;
    }

    public String getName() {
        return name;
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
