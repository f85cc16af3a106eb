/*
 * Checks the list and pager adapters and two small helpers on a bare AppCompatActivity under
 * Robolectric. The CheckAdapter test drives a real RecyclerView and forces a measure and layout
 * before each row read, so bound rows reflect the latest selection. FragmentAdapter is checked on
 * counts, items and titles. The last test covers inflating an item view without attaching it, and
 * which registrations ListenerRegistry reports.
 */
package application.base.common.adapter;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.R;
import application.base.common.base.BaseFragment;

import app.listener.registry.ListenerRegistry;
import app.ui.item.ItemViewKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private AppCompatActivity a;

    /**
     * A minimal fragment with a layout, used only to fill the pager adapter.
     */
    public static class Page extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.item_check;
        }
    }

    @Before
    public void open() {
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Lays the list out again and reads a row. */
    static TextView row(RecyclerView rv, int pos) {
        // An exact 480 by 800 size gives the layout manager room for all three rows, and a fresh
        // layout pass after each change rebinds the holders, so the row read shows the current
        // selection.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return (TextView) rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void checkAdapterMovesTheSingleSelection() {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        CheckAdapter adapter = new CheckAdapter(new ArrayList<>(Arrays.asList("日", "周", "月")));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        // A new CheckAdapter starts with position 0 selected.
        assertTrue(row(rv, 0).isSelected());
        assertEquals("日", row(rv, 0).getText().toString());
        assertEquals("日", adapter.checkData());

        // updateCheckPosition returns true only when the selection moves. Asking for 2 again gives
        // false, and 3 is past the three items.
        assertTrue(adapter.updateCheckPosition(2));
        assertTrue(row(rv, 2).isSelected());
        assertFalse(row(rv, 0).isSelected());
        assertFalse(adapter.updateCheckPosition(2));
        assertFalse(adapter.updateCheckPosition(3));
        assertTrue(adapter.updateCheckPositionByData("周"));
        // updateCheckData replaces the text of the selected row, index 1 after the previous call,
        // and that row stays selected.
        adapter.updateCheckData("双周");
        assertEquals("双周", row(rv, 1).getText().toString());
        assertTrue(row(rv, 1).isSelected());
        // data that is not in the list selects nothing
        assertTrue(adapter.updateCheckPositionByData("年"));
        // The call above still returns true even though nothing matched, and the empty selection
        // makes checkData null.
        assertNull(adapter.checkData());
        // with a header, the data size still bounds the selection
        adapter.addHeaderView(new TextView(a));
        // With one header the adapter holds four rows, yet 3 is still refused because the bound
        // comes from the three data items.
        assertFalse(adapter.updateCheckPosition(3));
        // Writing the field directly skips that bound; getBaseCheckData then gives null and does
        // not throw.
        adapter.baseCheckPosition = 3;
        assertNull(adapter.getBaseCheckData());
    }

    @Test
    public void fragmentAdapterUsesTitlesOnlyWhenTheyMatchThePages() {
        FragmentManager fm = a.getSupportFragmentManager();
        ArrayList<BaseFragment> pages = new ArrayList<>(Arrays.asList(new Page(), new Page()));
        FragmentAdapter titled = new FragmentAdapter(fm, pages, new ArrayList<>(Arrays.asList("收入", "支出")));
        assertEquals(2, titled.getCount());
        assertSame(pages.get(1), titled.getItem(1));
        assertEquals("支出", titled.getPageTitle(1));
        // One title for two pages means the titles are not used, so getPageTitle gives null.
        assertNull(new FragmentAdapter(fm, pages, new ArrayList<>(Arrays.asList("收入"))).getPageTitle(0));
        // A null page list counts as empty.
        assertEquals(0, new FragmentAdapter(fm, null).getCount());
    }

    @Test
    public void itemViewAndListenerRegistry() {
        LinearLayout parent = new LinearLayout(a);
        // inflateItemView gives the view the parent's layout params but does not add it, so the
        // parent stays empty; the root of item_check is the title view itself.
        View item = ItemViewKt.inflateItemView(parent, R.layout.item_check);
        assertEquals(R.id.title, item.getId());
        assertEquals(0, parent.getChildCount());
        assertTrue(item.getLayoutParams() instanceof LinearLayout.LayoutParams);

        List<String> events = new ArrayList<>();
        // Only the non-empty key with a listener is called, once, at register time, with done
        // false, state 1 and zero progress. The empty key, the null key and the null listener add
        // nothing.
        ListenerRegistry.register("download", (key, done, state, current, total) ->
                events.add(key + "," + done + "," + state + "," + current + "," + total));
        ListenerRegistry.register("", (key, done, state, current, total) -> events.add("empty"));
        ListenerRegistry.register(null, (key, done, state, current, total) -> events.add("null"));
        ListenerRegistry.register("none", null);
        assertEquals(Arrays.asList("download,false,1,0,0"), events);
    }
}
