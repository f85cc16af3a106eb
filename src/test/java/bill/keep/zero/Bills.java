/*
 * Shared fixture for the bill tests. It fixes today's date once, and before each test it empties
 * the bill table and resets the ad flags. It inserts bills with fixed fields, drains the main
 * looper, and hosts fragments or lays out recycler lists so tests can read their rows.
 */
package bill.keep.zero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.ad.AdActivity;
import application.base.common.ad.AdConfig;

import bill.keep.zero.model.BillAccountBean;
import bill.keep.zero.model.DBManager;

import java.io.File;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test data and hosts shared by the bill screens' tests. */
public final class Bills {
    /**
     * Read once when the class loads, so every test in a run sees the same year, month and day.
     */
    public static final Calendar NOW = Calendar.getInstance();
    public static final int YEAR = NOW.get(Calendar.YEAR);
    public static final int MONTH = NOW.get(Calendar.MONTH) + 1;
    public static final int DAY = NOW.get(Calendar.DAY_OF_MONTH);
    /** another day of this month, another month of this year */
    public static final int OTHER_DAY = DAY == 1 ? 2 : 1;
    /**
     * Stays in this year and always differs from MONTH: 5 gives 6, and 12 gives 11.
     */
    public static final int OTHER_MONTH = MONTH == 12 ? 11 : MONTH + 1;

    /** An empty bill table and the video-ad gate ready to show one placeholder video. */
    public static void reset() {
        // Creates the data directory before the database is opened.
        new File("/data/data/yud.aksf.fhzhaoz").mkdirs();
        DBManager.initDB(RuntimeEnvironment.getApplication());
        for (int y = YEAR - 1; y <= YEAR; y++) {
            for (int m = 1; m <= 12; m++) {
                // The two-argument query spans all books, so every bill of last year and this year
                // is deleted by id. Bills of other years are left in place.
                for (BillAccountBean bean : DBManager.getAccountListOneMonthFromAccounttb(y, m)) {
                    DBManager.deleteItemFromAccounttbById(bean.getId());
                }
            }
        }
        AdConfig.adDisable = false;
        AdActivity.onlyOneVideo = true;
    }

    public static void add(int book, String type, int kind, float money, int month, int day) {
        BillAccountBean bean = new BillAccountBean();
        bean.setBookId(book);
        bean.setTypename(type);
        // Every seeded bill gets the dining icon and a remark built from its amount, whatever its
        // type.
        bean.setsImageId(app.res.DrawableIds.iconDiningSelected);
        bean.setBeizhu("备注" + money);
        bean.setMoney(money);
        // Month 5 and day 3 give "05月03日 09:30" after the zero-padded four-digit year.
        bean.setTime(String.format("%04d年%02d月%02d日 09:30", YEAR, month, day));
        bean.setYear(YEAR);
        bean.setMonth(month);
        bean.setDay(day);
        bean.setKind(kind);
        DBManager.insertItemToAccounttb(bean);
    }

    /** Lets AdFragment's static feed-ad queue run out (2 s pacing) so the next test starts clean. */
    public static void settleAds() {
        // Advances the looper clock three seconds, past the two-second pacing, and runs everything
        // that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    public static void idle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment added to a plain FragmentActivity, as a tab or page would hold it. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and the idle afterwards runs anything its
        // views posted.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /** The shown row at an adapter position (after the list has been laid out). */
    public static View row(RecyclerView list, int position) {
        // A fixed 480 by 1600 pixel layout creates the view holders. A position that does not fit
        // in that area has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
