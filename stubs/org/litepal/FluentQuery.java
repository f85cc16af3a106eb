// Stand-in for LitePal 3 (org.litepal.FluentQuery): the query built by LitePal.where / order.
package org.litepal;

import java.util.List;

/** Holds a where clause with its values and an order clause until find(Class) runs the query. */
public class FluentQuery {

    String[] conditions;
    String orderBy;

    FluentQuery() {
    }

    /** conditions[0] is the clause, the rest its values (bound as parameters). */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** Order clause, e.g. "id desc". */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** Runs the query against the model's table and builds one object per row. */
    public <T> List<T> find(Class<T> modelClass) {
        // LitePal's FluentQuery also has select, limit, offset and findFirst; this stub keeps only
        // where, order and find.
        return LitePalDatabase.query(modelClass, conditions, orderBy);
    }
}
