// Stand-in for the CSJ / Pangle ad SDK dislike info (com.bytedance.sdk.openadsdk.DislikeInfo).
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords;

    public DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords == null ? new ArrayList<FilterWord>() : filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
