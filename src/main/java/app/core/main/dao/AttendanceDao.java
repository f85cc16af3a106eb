/*
 * Wraps a SQLite database of daily attendance rows. A caller constructs it, calls prepare or open
 * before any query, then reads with findByDate or getRecords, writes with save and calls close
 * when done. All methods share the one db handle that prepare sets, and Helper creates the schema
 * the first time the file opens. Rows pass to and from AttendanceRecord through save and read,
 * which must list the same seven columns.
 */
package app.core.main.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import quick.recall.hsx.model.AttendanceRecord;

/**
 * The attendance store: one row per date in the table "attendance" of attendance.db. DabFragment
 * writes today's row; AttendanceRecordActivity lists them all.
 */
public class AttendanceDao {

    private static final String TABLE = "attendance";

    private final Helper helper;
    /**
     * Null until prepare or open runs, so findByDate, save and getRecords all need one of them
     * first.
     */
    private SQLiteDatabase db;

    public AttendanceDao(Context context) {
        // The helper keeps the application context, so it does not hold on to the screen that
        // built it.
        helper = new Helper(context.getApplicationContext());
    }

    /** Opens the database, creating the table on first use. */
    public void prepare() {
        db = helper.getWritableDatabase();
    }

    /** Same as prepare. */
    public void open() {
        prepare();
    }

    /** Closes the database that open or prepare opened. */
    public void close() {
        // Closing the helper closes the database it opened, but db still holds its old reference,
        // so prepare must run again before reuse.
        helper.close();
    }

    /** The record stored under the date, or null. */
    public AttendanceRecord findByDate(String date) {
        Cursor cursor = db.query(TABLE, null, "date = ?", new String[]{date}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Writes the record under its date, replacing any row of that date. */
    public void save(AttendanceRecord record) {
        ContentValues values = new ContentValues();
        values.put("date", record.date);
        values.put("startHour", record.startHour);
        values.put("startMinute", record.startMinute);
        values.put("endHour", record.endHour);
        values.put("endMinute", record.endMinute);
        values.put("inTime", record.inTime);
        values.put("outTime", record.outTime);
        // date is the primary key, so a second save for the same date deletes the old row and
        // inserts this one. Every column comes from the record, so fields left unset overwrite the
        // stored values.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every record, newest date first. */
    public List<AttendanceRecord> getRecords() {
        List<AttendanceRecord> records = new ArrayList<>();
        // The sort is on the date text, so newest first holds only for a format that sorts like
        // time, such as zero-padded year-month-day text.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "date desc");
        try {
            while (cursor.moveToNext()) {
                records.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Finds each column by name and throws IllegalArgumentException if one is missing, so column
     * order in the table does not matter.
     */
    private static AttendanceRecord read(Cursor cursor) {
        AttendanceRecord record = new AttendanceRecord();
        record.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        record.startHour = cursor.getInt(cursor.getColumnIndexOrThrow("startHour"));
        record.startMinute = cursor.getInt(cursor.getColumnIndexOrThrow("startMinute"));
        record.endHour = cursor.getInt(cursor.getColumnIndexOrThrow("endHour"));
        record.endMinute = cursor.getInt(cursor.getColumnIndexOrThrow("endMinute"));
        record.inTime = cursor.getLong(cursor.getColumnIndexOrThrow("inTime"));
        record.outTime = cursor.getLong(cursor.getColumnIndexOrThrow("outTime"));
        return record;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "attendance.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The date primary key is what makes save's CONFLICT_REPLACE keep a single row per
            // date.
            db.execSQL("CREATE TABLE " + TABLE + " (date TEXT PRIMARY KEY, startHour INTEGER,"
                    + " startMinute INTEGER, endHour INTEGER, endMinute INTEGER, inTime INTEGER,"
                    + " outTime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
