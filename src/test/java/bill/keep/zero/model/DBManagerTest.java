/*
 * Exercises the bill table's queries directly on one fixed month. Setup clears that month and
 * inserts five bills. The tests check sums, per-day lists, per-type chart rows and per-day bars,
 * with and without a book id. In the overloads with an extra leading int, that int is the book id,
 * so the shorter forms cover all books.
 */
package bill.keep.zero.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Before
    public void setUp() {
        DBManager.initDB(RuntimeEnvironment.getApplication());
        // Only this month is cleared, so the inserted rows are the only ones the queries see.
        for (BillAccountBean bean : DBManager.getAccountListOneMonthFromAccounttb(2024, 5)) {
            DBManager.deleteItemFromAccounttbById(bean.getId());
        }
        add(1, "餐饮", 0, 12.5f, 3);
        // Book 1 spends 12.5 + 7.5 = 20 on day 3. Day 4 has 30 of 交通 in book 2 and 5000 of salary
        // in book 1, and day 20 has a bonus of 200 in book 3.
        add(1, "餐饮", 0, 7.5f, 3);
        add(2, "交通", 0, 30f, 4);
        add(1, "薪资", 1, 5000f, 4);
        add(3, "奖金", 1, 200f, 20);
    }

    private static void add(int book, String type, int kind, float money, int day) {
        BillAccountBean bean = new BillAccountBean();
        bean.setBookId(book);
        bean.setTypename(type);
        // Expenses get icon 1 and income gets icon 2, which the chart test reads back.
        bean.setsImageId(kind == 0 ? 1 : 2);
        bean.setBeizhu("");
        bean.setMoney(money);
        bean.setTime("2024年05月" + day + "日 10:00");
        bean.setYear(2024);
        bean.setMonth(5);
        bean.setDay(day);
        bean.setKind(kind);
        DBManager.insertItemToAccounttb(bean);
    }

    @Test
    public void sumsByDayMonthYearAndBook() {
        assertEquals(20f, DBManager.getSumMoneyOneDay(2024, 5, 3, 0), 0.001);
        assertEquals(0f, DBManager.getSumMoneyOneDay(2024, 5, 3, 1), 0.001);
        // Month expense is 20 + 30 = 50, and income is 5000 + 200 = 5200.
        assertEquals(50f, DBManager.getSumMoneyOneMonth(2024, 5, 0), 0.001);
        assertEquals(5200f, DBManager.getSumMoneyOneMonth(2024, 5, 1), 0.001);
        // Book 1 only: its two expenses on day 3.
        assertEquals(20f, DBManager.getSumMoneyOneMonth(1, 2024, 5, 0), 0.001);
        assertEquals(5000f, DBManager.getSumMoneyOneYear(1, 2024, 1), 0.001);
        assertEquals(0f, DBManager.getSumMoneyOneYear(1, 2023, 1), 0.001);
        assertEquals(2, DBManager.getAccountListOneDayFromAccounttb(2024, 5, 4).size());
        assertEquals(1, DBManager.getAccountListOneDayFromAccounttb(2, 2024, 5, 4).size());
        assertEquals(3, DBManager.getAccountListOneMonthFromAccounttb(1, 2024, 5).size());
        // newest first
        assertEquals("奖金", DBManager.getAccountListOneMonthFromAccounttb(2024, 5).get(0).getTypename());
    }

    @Test
    public void chartsGroupByTypeAndDay() {
        List<ChartItemBean> types = DBManager.getChartListFromAccounttb(2024, 5, 0);
        assertEquals(2, types.size());
        assertEquals("交通", types.get(0).getType());
        // 交通 comes first with 30 of the 50 spent, a share of 0.6, and 餐饮 follows with 20.
        assertEquals(0.6f, types.get(0).getRatio(), 0.001);
        assertEquals(20f, types.get(1).getTotalMoney(), 0.001);
        assertEquals(1, types.get(1).getsImageId());

        List<BarChartItemBean> days = DBManager.getSumMoneyOneDayInMonth(2024, 5, 0);
        // Only days with bills get a bar, here days 3 and 4. The top day is day 4 with 30.
        assertEquals(2, days.size());
        assertEquals(3, days.get(0).getDay());
        assertEquals(20f, days.get(0).getSummoney(), 0.001);
        assertEquals(30f, DBManager.getMaxMoneyOneDayInMonth(2024, 5, 0), 0.001);
    }

    @Test
    public void emptyMonthAndDeletedRow() {
        assertTrue(DBManager.getChartListFromAccounttb(2024, 6, 0).isEmpty());
        assertTrue(DBManager.getSumMoneyOneDayInMonth(2024, 6, 0).isEmpty());
        // An empty month yields empty lists and zero sums.
        assertEquals(0f, DBManager.getMaxMoneyOneDayInMonth(2024, 6, 0), 0.001);
        assertEquals(0f, DBManager.getSumMoneyOneMonth(2024, 6, 1), 0.001);

        BillAccountBean transport = DBManager.getAccountListOneDayFromAccounttb(2, 2024, 5, 4).get(0);
        // Removing the 30 leaves 20 of expense and only the 餐饮 chart row.
        DBManager.deleteItemFromAccounttbById(transport.getId());
        assertEquals(20f, DBManager.getSumMoneyOneMonth(2024, 5, 0), 0.001);
        assertEquals(1, DBManager.getChartListFromAccounttb(2024, 5, 0).size());
    }
}
