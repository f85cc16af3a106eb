/*
 * Formats a float ratio as percentage text; Locale.US keeps the point as decimal separator, and
 * nothing clamps the input, so 1.5 gives "150.00%".
 */
package app.format;

import java.util.Locale;

/**
 * A share of 0..1 as a percentage with two decimals, e.g. 0.6 gives "60.00%".
 */
public final class PercentFormatter {
    public static String format(float ratio) {
        return String.format(Locale.US, "%.2f%%", ratio * 100);
    }
}
