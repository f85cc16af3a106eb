/*
 * Exercises MediaGridAdapter inside a real RecyclerView on an activity, tapping row views and
 * reading their bound state back. host() builds the list, appends four audio models and lays it
 * out at 480x2000; tap() clicks a view and then lays out again, so rows rebound after the
 * adapter's notifications show their new state. The listener records selection changes, previews
 * and max-reached events in calls, in order, and the tests compare that list whole.
 */
package app.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yud.aksf.fhzhaoz.R;

/** The picker grid hosted in a RecyclerView, tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MediaGridAdapterTest {
    private final List<MediaModel> items = new ArrayList<>();
    /**
     * Mixed entries: event names as strings, and for a preview the tapped view followed by its
     * model.
     */
    private final List<Object> calls = new ArrayList<>();
    private RecyclerView rv;
    private MediaGridAdapter adapter;

    private final MediaSelectListener listener = new MediaSelectListener() {
        @Override public void onSelectionChanged() { calls.add("changed"); }
        @Override public void onPreview(View view, MediaModel item) { calls.add(view); calls.add(item); }
        @Override public void onMaxReached() { calls.add("max"); }
    };

    {
        // Four audio rows (type 3), each 5000 ms long and 2048 bytes.
        for (int i = 0; i < 4; i++) {
            MediaModel m = new MediaModel();
            m.setName("song" + i);
            m.setPath("/music/song" + i + ".mp3");
            m.setType(3);
            m.setDurationV(5000);
            m.setSizeV(2048);
            items.add(m);
        }
    }

    private void host(MediaPickerParameter parameter) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MediaGridAdapter(parameter, listener);
        rv.setAdapter(adapter);
        // Registered after setAdapter, so it sees only notifications from appendData onward.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { calls.add("inserted " + start + "+" + count); }
        });
        adapter.appendData(items);
        // the append is reported once
        assertEquals(Arrays.asList("inserted 0+4"), calls);
        // Cleared so each test counts only the events its own taps cause.
        calls.clear();
        activity.setContentView(rv);
        layout();
    }

    private void layout() {
        // Drains posted work first, then measures and lays out at a fixed 480x2000.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
    }

    private <T extends View> T view(int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row without a bound holder, so this
        // relies on all four rows being laid out.
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private void tap(int row, int id) {
        view(row, id).performClick();
        layout();
    }

    private String numbers() {
        StringBuilder s = new StringBuilder();
        // Shows each row's number in brackets, empty for unselected; with rows 0 and 2 selected it
        // gives [1][][2][].
        for (int i = 0; i < items.size(); i++) s.append('[').append(((TextView) view(i, R.id.numberText)).getText()).append(']');
        return s.toString();
    }

    @Test
    public void rowTapsMakeAnOrderedSelectionCappedByMax() {
        host(new MediaPickerParameter().setMax(2).setShowNum(true));
        assertEquals("song0", ((TextView) view(0, R.id.nameText)).getText().toString());
        // 5000 ms formats as 00:05, followed by two spaces and further info.
        assertTrue(((TextView) view(0, R.id.infoText)).getText().toString().startsWith("00:05  "));
        // With showNum the number is shown and the checkbox hidden.
        assertEquals(View.VISIBLE, view(0, R.id.numberText).getVisibility());
        assertEquals(View.GONE, view(0, R.id.checkBox).getVisibility());

        tap(0, R.id.itemLayout);
        tap(2, R.id.itemLayout);
        assertEquals("[1][][2][]", numbers());
        // A third pick with max 2 is refused: the numbers stay and only max is reported, not
        // changed.
        tap(1, R.id.itemLayout);
        assertEquals("[1][][2][]", numbers());
        assertEquals(Arrays.asList("changed", "changed", "max"), calls);

        // removing the first renumbers the rest
        tap(0, R.id.itemLayout);
        assertEquals("[][][1][]", numbers());
        assertEquals(Arrays.asList(items.get(2)), adapter.getSelectedItems());
        // The deselect adds one more changed, four events in all.
        assertEquals(4, calls.size());

        // the highlighted (playing) row gets the other audio icon
        adapter.setSelectedPosition(1);
        layout();
        assertEquals(R.drawable.ic_audio_playing, shadowOf(((ImageView) view(1, R.id.playIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_audio_normal, shadowOf(((ImageView) view(0, R.id.playIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withPreviewTheRowPreviewsAndMaxOneSwapsTheChoice() {
        MediaPickerParameter parameter = new MediaPickerParameter().setMax(1).setNeedPreview(true)
                .setPickerData(new ArrayList<>(Arrays.asList(items.get(3))));
        // The parameter's picker data preselects row 3.
        host(parameter);
        assertTrue(((CheckBox) view(3, R.id.checkBox)).isChecked());

        // With preview on, a row tap reports the cover image and the item for preview and leaves
        // the selection alone.
        tap(0, R.id.itemLayout);
        assertEquals(Arrays.asList(view(0, R.id.coverImage), items.get(0)), calls);
        assertEquals(Arrays.asList(items.get(3)), adapter.getSelectedItems());

        // checkArea selects; with max 1 the new choice replaces the old one instead of reporting
        // max.
        tap(0, R.id.checkArea);
        assertTrue(((CheckBox) view(0, R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) view(3, R.id.checkBox)).isChecked());
        tap(1, R.id.checkArea);
        assertFalse(((CheckBox) view(0, R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) view(1, R.id.checkBox)).isChecked());
        assertEquals(Arrays.asList(items.get(1)), adapter.getSelectedItems());
        assertFalse(calls.contains("max"));
        // the parameter's own list is left as it was
        assertEquals(Arrays.asList(items.get(3)), parameter.getPickerData());
    }
}
