/*
 * Wraps one private SharedPreferences file with static getters and setters. Every write goes
 * through apply, which updates memory at once and saves in the background, so later reads in the
 * process see the change. Rate fields are stored per type and index, so switching type keeps each
 * type's rates. Reads fall back to -1, "" or 0 when a key is unset.
 */
package record.app.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The salary ledger store (SharedPreferences "ledger"): the current book type (0..4, -1 when no
 * ledger), its name, and the rate fields of each type as text. SalaryFragment, LedgerConfigActivity
 * and SalaryAddActivity all read and write it here.
 */
public class LedgerUtil {

    private static final String PREFS = "ledger";
    private static final String KEY_TYPE = "book_type";
    private static final String KEY_NAME = "book_name";

    private LedgerUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String valueKey(int type, int index) {
        // For example, type 2 and index 1 give "value_2_1".
        return "value_" + type + "_" + index;
    }

    /** The current book type, -1 when none is set. */
    public static int getBookType(Context context) {
        return prefs(context).getInt(KEY_TYPE, -1);
    }

    public static void setBookType(Context context, int type) {
        prefs(context).edit().putInt(KEY_TYPE, type).apply();
    }

    public static void setBookName(Context context, String name) {
        prefs(context).edit().putString(KEY_NAME, name).apply();
    }

    /** The saved text of one rate field, "" when unset. */
    public static String getValue(Context context, int type, int index) {
        return prefs(context).getString(valueKey(type, index), "");
    }

    public static void setValue(Context context, int type, int index, String value) {
        prefs(context).edit().putString(valueKey(type, index), value).apply();
    }

    /** A rate field as a number, 0 when blank or not a number. */
    public static float getFloatValue(Context context, int type, int index) {
        try {
            // Trimmed first, so " 12.5 " gives 12.5. Blank text throws NumberFormatException and
            // so yields 0.
            return Float.parseFloat(getValue(context, type, index).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Forgets the book: its type, name and rates. */
    public static void clearBook(Context context) {
        // clear removes every key in the file, so the rates of all types go too, not just the
        // current one.
        prefs(context).edit().clear().apply();
    }

    /** True when a book type 0..4 is set. */
    public static boolean hasLedger(Context context) {
        int type = getBookType(context);
        // A stored value outside 0..4 counts as no ledger, the same as the -1 default.
        return type >= 0 && type <= 4;
    }

    public static int getLedgerType(Context context) {
        return getBookType(context);
    }

    public static String getLedgerName(Context context) {
        // Empty text when no name was saved.
        return prefs(context).getString(KEY_NAME, "");
    }
}
