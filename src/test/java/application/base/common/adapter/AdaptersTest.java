package application.base.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.R;
import application.base.common.base.BaseFragment;

import app.listener.registry.ListenerRegistry;
import app.ui.item.ItemViewKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    public static class Page extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.item_check;
        }
    }

    static boolean selected(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.title).isSelected();
    }

    @Test
    public void checkAdapterMovesTheSingleSelection() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        CheckAdapter adapter = new CheckAdapter(new ArrayList<>(Arrays.asList("日", "周", "月")));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        assertTrue(selected(rv, 0));
        assertEquals("日", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("日", adapter.checkData());

        assertTrue(adapter.updateCheckPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selected(rv, 2));
        assertFalse(selected(rv, 0));
        assertEquals("月", adapter.getBaseCheckData());
        assertFalse(adapter.updateCheckPosition(2));
        assertFalse(adapter.updateCheckPosition(3));
        assertTrue(adapter.updateCheckPositionByData("周"));
        assertEquals(1, adapter.getBaseCheckPosition());
        adapter.updateCheckData("双周");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("双周", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertTrue(selected(rv, 1));

        // data that is not in the list moves the selection to nothing
        assertTrue(adapter.updateCheckPositionByData("年"));
        assertNull(adapter.checkData());
    }

    @Test
    public void fragmentAdapterUsesTitlesOnlyWhenTheyMatchThePages() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<BaseFragment> pages = new ArrayList<>(Arrays.asList(new Page(), new Page()));
        FragmentAdapter titled = new FragmentAdapter(a.getSupportFragmentManager(), pages,
                new ArrayList<>(Arrays.asList("收入", "支出")));
        assertEquals(2, titled.getCount());
        assertSame(pages.get(1), titled.getItem(1));
        assertEquals("支出", titled.getPageTitle(1));
        assertNull(new FragmentAdapter(a.getSupportFragmentManager(), pages,
                new ArrayList<>(Arrays.asList("收入"))).getPageTitle(0));
        assertEquals(0, new FragmentAdapter(a.getSupportFragmentManager(), null).getCount());
    }

    @Test
    public void itemViewAndListenerRegistry() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout parent = new LinearLayout(a);
        View item = ItemViewKt.inflateItemView(parent, R.layout.item_check);
        assertTrue(item instanceof TextView);
        assertEquals(0, parent.getChildCount());
        assertTrue(item.getLayoutParams() instanceof LinearLayout.LayoutParams);

        List<String> events = new ArrayList<>();
        ListenerRegistry.register("download", (key, done, state, current, total) ->
                events.add(key + "," + done + "," + state + "," + current + "," + total));
        assertEquals(Arrays.asList("download,false,1,0,0"), events);
        ListenerRegistry.register("", (key, done, state, current, total) -> events.add("empty"));
        ListenerRegistry.register(null, (key, done, state, current, total) -> events.add("null"));
        ListenerRegistry.register("none", null);
        assertEquals(1, events.size());
    }
}
