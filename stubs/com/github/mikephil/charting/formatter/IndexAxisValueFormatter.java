package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in: the label at the (rounded) index of the value, "" outside the list. */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        // Here 1.6 gives label 2; MPAndroidChart returns "" when rounding and truncating the value
        // disagree.
        int index = Math.round(value);
        if (index < 0 || index >= values.size()) return "";
        return values.get(index);
    }
}
