// Stand-in for LitePal 3 (org.litepal.crud.LitePalSupport): base class of stored models.
package org.litepal.crud;

import android.util.Log;

import org.litepal.LitePalDatabase;

/**
 * Models extend this class; their fields are stored as described in LitePalDatabase. save()
 * inserts a new row (or rewrites the row it was saved to/loaded from), update(id) rewrites a row,
 * delete() removes the object's row.
 */
public class LitePalSupport {

    /** Row id this object was saved to or loaded from; 0 when not saved. Set by LitePalDatabase. */
    private transient long baseObjId;

    public LitePalSupport() {
    }

    /** The row id of this object, 0 when it has not been saved. */
    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Inserts this object as a new row and fills its id (and getBaseObjId); an object that is
     * already saved is written back to its row instead. Returns false when storing failed.
     */
    public boolean save() {
        try {
            if (baseObjId > 0 && LitePalDatabase.update(this, baseObjId) > 0) {
                return true;
            }
            LitePalDatabase.insert(this);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /** Writes every stored field of this object (not its id) to the row with the given id. */
    public int update(long id) {
        return LitePalDatabase.update(this, id);
    }

    /**
     * Deletes this object's row (by getBaseObjId, or by its id field when it was not loaded or
     * saved here, e.g. after passing through an Intent). Returns the rows deleted.
     */
    public int delete() {
        // LitePal deletes only an object whose baseObjId is above 0 and returns 0 otherwise; this
        // stub also falls back to the object's id field.
        long id = baseObjId > 0 ? baseObjId : LitePalDatabase.idOf(this);
        if (id <= 0) {
            return 0;
        }
        int rows = LitePalDatabase.deleteById(getClass(), id);
        baseObjId = 0;
        return rows;
    }
}
