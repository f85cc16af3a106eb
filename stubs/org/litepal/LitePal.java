// Stand-in for LitePal 3 (org.litepal.LitePal): only the entry points this project calls.
package org.litepal;

import android.content.Context;

import java.util.List;

/**
 * Static entry point: initialize(Context) reads assets/litepal.xml; where/order start a query;
 * deleteAll removes rows. Storage is handled by {@link LitePalDatabase}.
 */
public class LitePal {

    private LitePal() {
    }

    /** Remembers the application context and reads assets/litepal.xml (dbname, version, mappings). */
    public static void initialize(Context context) {
        LitePalDatabase.initialize(context);
    }

    /**
     * conditions[0] is the where clause with '?' placeholders, the rest are its values, bound as
     * parameters. Example: where("date = ? and bookType = ?", "2024-01-01", "1").
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /** Order clause, e.g. "timestamp desc". */
    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** Every row of the model's table, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        // LitePal's findAll also takes optional row ids to load only those rows; this stub has no
        // ids parameter and always returns every row.
        return new FluentQuery().find(modelClass);
    }

    /**
     * Deletes the rows of the model's table that match conditions (same form as where); no
     * conditions deletes every row. Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDatabase.delete(modelClass, conditions);
    }
}
