/*
 * Wraps one static SQLiteDatabase: a nested open helper creates the two tables and seeds the bill
 * types on first run, and static methods insert, delete, list and total bills. Every query reaches
 * the database through db(), which goes through the synchronized initDB, so callers need no setup
 * order. Bill lists share accounts, which maps each accounttb row into a BillAccountBean, and
 * totals share sum; both bind their arguments as strings through strings. The chart methods group
 * one month's bills of a kind by type or by day.
 */
package bill.keep.zero.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.res.DrawableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookkeeping database: typetb holds the bill types (kind 0 expense, 1 income) and accounttb
 * the bills of the six books. initDB may still be running when the first query arrives, so every
 * query opens the database itself if it is not open yet.
 */
public class DBManager {

    /**
     * Shared by all callers; set once by initDB and not closed anywhere in this class.
     */
    private static SQLiteDatabase db;

    /**
     * Seed rows for typetb as name, normal icon, selected icon, kind. Row order becomes id order,
     * which getTypeList uses as display order within a kind. 其他 appears once per kind and the two
     * rows are kept apart by kind. These rows are read only when the database file is first
     * created, so edits here do not reach an installed database.
     */
    private static final Object[][] TYPES = {
            {"住宅", DrawableIds.iconHousing, DrawableIds.iconHousingSelected, 0},
            {"交通", DrawableIds.iconTraffic, DrawableIds.iconTrafficSelected, 0},
            {"医疗", DrawableIds.iconMedical, DrawableIds.iconMedicalSelected, 0},
            {"娱乐", DrawableIds.iconEntertainment, DrawableIds.iconEntertainmentSelected, 0},
            {"学习", DrawableIds.iconStudy, DrawableIds.iconStudySelected, 0},
            {"服饰", DrawableIds.iconClothing, DrawableIds.iconClothingSelected, 0},
            {"购物", DrawableIds.iconShopping, DrawableIds.iconShoppingSelected, 0},
            {"通讯", DrawableIds.iconCommunication, DrawableIds.iconCommunicationSelected, 0},
            {"零食", DrawableIds.iconSnacks, DrawableIds.iconSnacksSelected, 0},
            {"餐饮", DrawableIds.iconDining, DrawableIds.iconDiningSelected, 0},
            {"日用品", DrawableIds.iconDailyGoods, DrawableIds.iconDailyGoodsSelected, 0},
            {"水电煤", DrawableIds.iconUtilities, DrawableIds.iconUtilitiesSelected, 0},
            {"烟酒茶", DrawableIds.iconTobaccoTea, DrawableIds.iconTobaccoTeaSelected, 0},
            {"人情往来", DrawableIds.iconSocial, DrawableIds.iconSocialSelected, 0},
            {"其他", DrawableIds.iconOtherExpense, DrawableIds.iconOtherExpenseSelected, 0},
            {"借入", DrawableIds.iconBorrow, DrawableIds.iconBorrowSelected, 1},
            {"奖金", DrawableIds.iconBonus, DrawableIds.iconBonusSelected, 1},
            {"收债", DrawableIds.iconDebtCollection, DrawableIds.iconDebtCollectionSelected, 1},
            {"薪资", DrawableIds.iconSalary, DrawableIds.iconSalarySelected, 1},
            {"二手交易", DrawableIds.iconSecondHand, DrawableIds.iconSecondHandSelected, 1},
            {"利息收入", DrawableIds.iconInterest, DrawableIds.iconInterestSelected, 1},
            {"意外所得", DrawableIds.iconWindfall, DrawableIds.iconWindfallSelected, 1},
            {"投资回报", DrawableIds.iconInvestment, DrawableIds.iconInvestmentSelected, 1},
            {"其他", DrawableIds.iconOtherIncome, DrawableIds.iconOtherIncomeSelected, 1},
    };

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "tally.db", null, 1);
        }

        /**
         * SQLiteOpenHelper calls this only when tally.db does not exist yet, so the types are
         * seeded once per install.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table typetb(id integer primary key autoincrement, typename varchar(10),"
                    + " imageId integer, sImageId integer, kind integer)");
            for (Object[] type : TYPES) {
                ContentValues values = new ContentValues();
                values.put("typename", (String) type[0]);
                values.put("imageId", (Integer) type[1]);
                values.put("sImageId", (Integer) type[2]);
                values.put("kind", (Integer) type[3]);
                db.insert("typetb", null, values);
            }
            // year, month and day hold the same date as the time text but as integers, so the
            // queries can filter and group on them.
            db.execSQL("create table accounttb(id integer primary key autoincrement, bookId integer,"
                    + " typename varchar(10), sImageId integer, beizhu varchar(80), money float,"
                    + " time varchar(60), year integer, month integer, day integer, kind integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * synchronized so two threads arriving before the database is open cannot both build a helper;
     * the application context keeps the static field from holding on to an activity.
     */
    public static synchronized void initDB(Context context) {
        if (db == null) {
            db = new Helper(context.getApplicationContext()).getWritableDatabase();
        }
    }

    /**
     * Every query calls this instead of reading the field, so a query that arrives while initDB is
     * still running waits on the same lock and gets the same database.
     */
    private static SQLiteDatabase db() {
        initDB(application.base.common.app.App.getContext());
        return db;
    }

    public static List<BillTypeBean> getTypeList(int kind) {
        List<BillTypeBean> list = new ArrayList<>();
        // Ordering by id returns the types in TYPES order within the requested kind.
        Cursor cursor = db().rawQuery("select typename, sImageId, kind from typetb where kind = ? order by id",
                new String[]{String.valueOf(kind)});
        while (cursor.moveToNext()) {
            list.add(new BillTypeBean(cursor.getString(0), cursor.getInt(1), cursor.getInt(2)));
        }
        cursor.close();
        return list;
    }

    /**
     * The bean's id is not written; the database assigns a new one, and the bean is not updated
     * with it.
     */
    public static void insertItemToAccounttb(BillAccountBean bean) {
        ContentValues values = new ContentValues();
        values.put("bookId", bean.getBookId());
        values.put("typename", bean.getTypename());
        values.put("sImageId", bean.getsImageId());
        values.put("beizhu", bean.getBeizhu());
        values.put("money", bean.getMoney());
        values.put("time", bean.getTime());
        values.put("year", bean.getYear());
        values.put("month", bean.getMonth());
        values.put("day", bean.getDay());
        values.put("kind", bean.getKind());
        db().insert("accounttb", null, values);
    }

    /**
     * Returns the number of rows removed: 1 for an existing id, 0 when none matched.
     */
    public static int deleteItemFromAccounttbById(int id) {
        return db().delete("accounttb", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * where is a fragment written in this class with ? placeholders filled from args. Rows come
     * newest-inserted first (highest id first). Columns are looked up by name, so the column order
     * of select * does not matter.
     */
    private static List<BillAccountBean> accounts(String where, Object... args) {
        List<BillAccountBean> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("select * from accounttb where " + where + " order by id desc", strings(args));
        while (cursor.moveToNext()) {
            BillAccountBean bean = new BillAccountBean();
            bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            bean.setBookId(cursor.getInt(cursor.getColumnIndexOrThrow("bookId")));
            bean.setTypename(cursor.getString(cursor.getColumnIndexOrThrow("typename")));
            bean.setsImageId(cursor.getInt(cursor.getColumnIndexOrThrow("sImageId")));
            bean.setBeizhu(cursor.getString(cursor.getColumnIndexOrThrow("beizhu")));
            bean.setMoney(cursor.getFloat(cursor.getColumnIndexOrThrow("money")));
            bean.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
            bean.setYear(cursor.getInt(cursor.getColumnIndexOrThrow("year")));
            bean.setMonth(cursor.getInt(cursor.getColumnIndexOrThrow("month")));
            bean.setDay(cursor.getInt(cursor.getColumnIndexOrThrow("day")));
            bean.setKind(cursor.getInt(cursor.getColumnIndexOrThrow("kind")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    private static float sum(String where, Object... args) {
        Cursor cursor = db().rawQuery("select sum(money) from accounttb where " + where, strings(args));
        // An aggregate query always returns one row, so moveToFirst normally succeeds. With no
        // matching bills that row's sum is NULL, which getFloat reads as 0. The 0 fallback covers
        // a cursor with no row at all.
        float total = cursor.moveToFirst() ? cursor.getFloat(0) : 0;
        cursor.close();
        return total;
    }

    /**
     * rawQuery binds only strings, so each argument becomes its String.valueOf form, e.g. (3, 12,
     * 0) gives {"3", "12", "0"}. SQLite applies the integer columns' affinity when comparing, so
     * the text "3" matches a stored 3.
     */
    private static String[] strings(Object... args) {
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = String.valueOf(args[i]);
        }
        return result;
    }

    /**
     * Covers every book; the overload below adds a bookId filter.
     */
    public static List<BillAccountBean> getAccountListOneDayFromAccounttb(int year, int month, int day) {
        return accounts("year = ? and month = ? and day = ?", year, month, day);
    }

    public static List<BillAccountBean> getAccountListOneDayFromAccounttb(int bookId, int year, int month, int day) {
        return accounts("bookId = ? and year = ? and month = ? and day = ?", bookId, year, month, day);
    }

    public static List<BillAccountBean> getAccountListOneMonthFromAccounttb(int year, int month) {
        return accounts("year = ? and month = ?", year, month);
    }

    public static List<BillAccountBean> getAccountListOneMonthFromAccounttb(int bookId, int year, int month) {
        return accounts("bookId = ? and year = ? and month = ?", bookId, year, month);
    }

    /**
     * kind 0 sums expenses and 1 income, across every book.
     */
    public static float getSumMoneyOneDay(int year, int month, int day, int kind) {
        return sum("year = ? and month = ? and day = ? and kind = ?", year, month, day, kind);
    }

    public static float getSumMoneyOneMonth(int year, int month, int kind) {
        return sum("year = ? and month = ? and kind = ?", year, month, kind);
    }

    public static float getSumMoneyOneMonth(int bookId, int year, int month, int kind) {
        return sum("bookId = ? and year = ? and month = ? and kind = ?", bookId, year, month, kind);
    }

    public static float getSumMoneyOneYear(int bookId, int year, int kind) {
        return sum("bookId = ? and year = ? and kind = ?", bookId, year, kind);
    }

    /**
     * Totals by type for a month, largest first, each with its share of the month's total.
     */
    public static List<ChartItemBean> getChartListFromAccounttb(int year, int month, int kind) {
        List<ChartItemBean> list = new ArrayList<>();
        // The same kind's month total is the denominator of every share, e.g. types totalling 150
        // and 50 in a month of 200 give 0.75 and 0.25.
        float monthTotal = getSumMoneyOneMonth(year, month, kind);
        // Groups by name within one kind, so the expense and income 其他 rows never merge; sImageId
        // is a bare column, so SQLite takes it from one row of each group.
        Cursor cursor = db().rawQuery("select typename, sImageId, sum(money) as total from accounttb"
                        + " where year = ? and month = ? and kind = ? group by typename order by total desc",
                strings(year, month, kind));
        while (cursor.moveToNext()) {
            float total = cursor.getFloat(2);
            list.add(new ChartItemBean(cursor.getInt(1), cursor.getString(0),
                    monthTotal == 0 ? 0 : total / monthTotal, total));
        }
        cursor.close();
        return list;
    }

    /**
     * One total per day of the month that has bills of the kind, in day order.
     */
    public static List<BarChartItemBean> getSumMoneyOneDayInMonth(int year, int month, int kind) {
        List<BarChartItemBean> list = new ArrayList<>();
        // Days without bills of the kind are left out, so the list can have gaps; e.g. bills only
        // on the 3rd and 7th give two items.
        Cursor cursor = db().rawQuery("select day, sum(money) from accounttb where year = ? and month = ?"
                + " and kind = ? group by day order by day", strings(year, month, kind));
        while (cursor.moveToNext()) {
            list.add(new BarChartItemBean(cursor.getInt(0), cursor.getFloat(1)));
        }
        cursor.close();
        return list;
    }

    /**
     * Starts from 0, so a month without bills gives 0; daily totals of 12.5 and 40 give 40. The
     * whole daily query runs again for each call.
     */
    public static float getMaxMoneyOneDayInMonth(int year, int month, int kind) {
        float max = 0;
        for (BarChartItemBean item : getSumMoneyOneDayInMonth(year, month, kind)) {
            max = Math.max(max, item.getSummoney());
        }
        return max;
    }
}
